// Stand-in for the EaseMob SDK's com.easemob.util.HanziToPinyin; android.icu's Han-Latin transliterator does the work.
package com.easemob.util;

import java.util.ArrayList;

import android.icu.text.Transliterator;

public class HanziToPinyin {
	private static HanziToPinyin instance;

	private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

	public static class Token {
		public String target;
	}

	public static synchronized HanziToPinyin getInstance() {
		if (instance == null) {
			instance = new HanziToPinyin();
		}
		return instance;
	}

	/** One token for the text; its target is the pinyin in plain latin letters. */
	public ArrayList<Token> get(String text) {
		Token token = new Token();
		token.target = transliterator.transliterate(text);
		ArrayList<Token> tokens = new ArrayList<Token>();
		tokens.add(token);
		return tokens;
	}
}
