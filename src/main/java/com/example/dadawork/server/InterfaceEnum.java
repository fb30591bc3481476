package com.example.dadawork.server;

/**
 * Each constant's name(), via toString(), is the key looked up in the server-supplied interface
 * map, so renaming a constant breaks its lookup unless the server key changes too.
 */
public enum InterfaceEnum {
	USER_LOGIN, //登录日志记录接口，失败和成功登录都会调用
	IS_ALLOW_MOBILE_REG, //根据手机号码判断是否允许注册接口
	APPLY, //重置密码申请接口
	VERIFY, //根据手机号、验证码校验身份接口
	USER_GET_BY_ID,//根据主键获得用户接口
	CHANGE_ICON, //修改头像接口
	FIND_QUOTED_BY_PRODUCTID,//按商品ID查找报价接口
	FIND_SOURCEUSER_BY_MAINTYPE,//根据主营分类查找厂商接口
	DELETE_PICPRODUCT_BY_ID,//根据主键删除图片商品接口
	GET_PICPRODUCT_BY_ID,//根据主键获取图片商品接口
	GET_QUOTEDPRICE_BY_PERSONID,//根据用户ID获取报价单接口
	ADD_QUOTEDPRICE,//添加报价单接口
	USER_PHONE_CODE,//手机获取验证码接口
	USER_CHECK_CODE,//手机验证码校验接口
	USER_REGISTER,//用户注册接口
	UPDATE_WATERMARK,//修改水印用户号接口
	FRIENDS_ADD,//添加好友接口
	USER_CHANGE,//修改用户信息接口
	GET_USER_BY_TEXT,//查询用户接口
	GET_SELF_INFO,//查询用户自己信息接口
	GET_CONFIG,//配置文件对象
	UPDATE_REMARK,//修改好友的备注信息
	FRIENDS_FINDBYID,//根据用户id查询是否是好友
	/**
	 * Same rule applies here: the constant name must match a key returned by the interface
	 * configuration.
	 */
	BASEDATA_GET,
	ADD_PICPRODUCT,//添加图片商品接口
	UPLOAD_PIC,//上传图片文件接口
	ADD_PRODUCT,//添加商品接口信息接口，提交后，上架；
	STICK_PRODUCT,//商品置顶接口
	UPDATE_PRODUCT,//根据主键更新商品接口
	FIND_PRODUCT_BY_BAZAAR,//根据市场和分类查看商品信息接口
	FIND_PRODUCT_BY_ID,//商品详情接口
	FIND_PRODUCT_BY_SOURCE,//根据采源查找商品接口
	PRODUCT_SEARCH,//商品搜索接口
	CREATE_PRODUCTID,//获取商品ID接口
	GET_PRODUCT_INFO,//查询商品待填基础信息接口
	GET_PRIVATE_PRODUCT_DETAILS,//商品详情接口
	GET_PRODUCT_DETAILS,//查询商品详细信息接口
	PICPRODUCT_DETAIL,//获取图片详情
	DELETE_QUOTEDPRICE_BY_ID,//根据主键删除报价单接口
	PRODUCT_KEYWORD_SEARCH, // 商品搜索接口
	GET_PRODUCT_BY_CODE,//显示商品信息接口
	FRIENDS_DELETE,//删除好友接口
	SET_FRIEND_REMARK,//设置好友名称
	PERSON_PRODUCT_SEARCH_BY_TEXT,//商品搜索接口
	GET_ALL_PICPRODUCT,//查询个人所有或指定类型的图片接口
	GET_PICPRODUCT_BY_PERDSONID,//根据用户ID获取图片商品接口
	FIND_PICPRODUCT_BY_PROP,//根据属性查询图片商品接口
	DOWNLOAD_PIC,//获取图片接口
	DOWNLOAD_PRODUCT,//下载商品接口
	UPLOAD_CHAT_PIC,//上传聊天图片文件接口
	DOWNLOAD_CHAT_PIC,//下载聊天图片
	DELETE_CHAT_PIC,//删除聊天图片文件接口
	FIND_SOURCE_USER_BY_STALLNAME, //根据档口名、市场、区域、类型、商圈查询用户信息接口
	FIND_SOURCE_USER_BY_BID, //根据档口编号、主营分类查询用户信息接口
	FIND_SOURCE_USER_BY_ID,//首页,根据用户ID查询用户信息接口
	FIND_SOURCE_USER_BY_SPONSOR, //根据担保机构、主营分类查询用户信息接口
	FIND_SOURCE_USER_BY_GUARANTEE, //根据担保机构、主营分类查询用户信息接口
	UPDATE_DESCRIPTION,//根据用户ID修改商家描述信息接口
	FIND_NEW_SOURCE_USER,//查询所有市场最新档口接口
	PERSON_PRODUCT_COLLECT,//收藏商品
	PERSON_PRODUCT_SEARCH,//查找商品列表和详情
	PERSON_PRODUCT_DELETE,//删除商品接口
	PERSON_PRODUCT_GET,//获取商品对象接口
	PERSON_PRODUCT_UPDATE,//编辑报价
	PERSON_PRODUCT_COLLECT_BROTHER,//收藏细图
	PERSON_PRODUCT_ADD,//报价
	ADD_USER_MAIN_PRODUCT_TYPE, //新增主营接口
	PRODUCT_UPDATESTATUS,//商品上下架接口
	PERSON_PRODUCT_UPDATESTATUS,//批量更改商品状态接口
	ADD_APPLY,//同意申请
	REFUSE_APPLY,//拒绝申请
	IS_NEED_MESSAGE,//消息免打扰
	/**
	 * Order carries no meaning for lookups; only the names matter, so constants may be added
	 * anywhere.
	 */
	SET_FRIEND_SHOWPRODUCT, //接口-设置好显示商品
}
