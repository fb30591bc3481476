/*
 * Holds the displayed source user list and its unfiltered snapshot.
 */
package com.example.dadawork.modules.user.source;

import com.vellevan.user.vo.SourceUserVO;

import java.util.List;

public class SourceUserData {
	public List<SourceUserVO> suvos;
	public List<SourceUserVO> temp;
}
