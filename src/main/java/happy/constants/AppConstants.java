/*
 * Holds shared compile-time constants: an array of server addresses, a separate single address, an
 * XML string holding an empty Log document, and a long set of integer message codes. The value of
 * each MSG_ constant is the number in its own name, so code can compare an incoming code against a
 * readable identifier. Every member is static final, so Java inlines these strings and ints into
 * the classes that use them, and changing a value only takes effect there once those classes are
 * recompiled.
 */
package happy.constants;

/**
 * Only static members are declared, so the class is used through its name and holds no instance
 * state. No two MSG_ constants share a value, so all of them can serve as case labels in a single
 * switch.
 */
public class AppConstants {

    /**
     * The final modifier fixes only the array reference. Any code can still replace an element in
     * place, and every reader sees that change because the one array is shared. The comma after
     * the last entry is legal Java and adds no element, so the array holds four strings.
     */
    public static final String[] serverIps = {
            "203.0.113.11",
            "203.0.113.12",
            "203.0.113.13",
            "203.0.113.14",
    };
    /**
     * This value is kept apart from serverIps and is not an element of that array, so code that
     * iterates serverIps never reaches it.
     */
    public static final String serverIp = "203.0.113.10";
    /**
     * A complete XML document: a declaration naming UTF-8 encoding, followed by an empty Log root
     * element. The inner quotes are escaped for Java, so the runtime string contains plain double
     * quotes.
     */
    public static final String logXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Log></Log>";

    /**
     * The first run of codes starts at 1024 and skips 1027 through 1031. Those numbers have no
     * constant, so a switch over these names never matches them.
     */
    public static final int MSG_1024 = 1024;//注册返回回调,注册成功与否
    public static final int MSG_1025 = 1025;//查找用户返回回调
    public static final int MSG_1026 = 1026;//登录请求返回回调
    public static final int MSG_1032 = 1032;
    public static final int MSG_1033 = 1033;//验证码获取回调
    public static final int MSG_1034 = 1034;//手机号验证
    public static final int MSG_1035 = 1035;//验证码是否正确
    public static final int MSG_1036 = 1036;//修改密码
    public static final int MSG_1037 = 1037;//推送设备保存
    public static final int MSG_1038 = 1038;//获取用户积分
    public static final int MSG_1039 = 1039;//改变用户狀態

    /**
     * The run from 1124 through 1139 has no gaps. From 1140 on the codes are sparse (1140 itself
     * has no constant, while 1141 does), so a neighbouring value should not be assumed to exist.
     */
    public static final int MSG_1124 = 1124;
    public static final int MSG_1125 = 1125;
    public static final int MSG_1126 = 1126;
    public static final int MSG_1127 = 1127;
    public static final int MSG_1128 = 1128;
    public static final int MSG_1129 = 1129;
    public static final int MSG_1130 = 1130;
    public static final int MSG_1131 = 1131;
    public static final int MSG_1132 = 1132;
    public static final int MSG_1133 = 1133;
    public static final int MSG_1134 = 1134;
    public static final int MSG_1135 = 1135;
    public static final int MSG_1136 = 1136;
    public static final int MSG_1137 = 1137;
    public static final int MSG_1138 = 1138;
    public static final int MSG_1139 = 1139;//获取推任务配置
    public static final int MSG_1141 = 1141;//获取下载连接
    public static final int MSG_1150 = 1150;//登出
    public static final int MSG_1151 = 1151;
    public static final int MSG_1153 = 1153;//随机回调
    public static final int MSG_1162 = 1162;//链接互踢回调
    public static final int MSG_1165 = 1165;//绑定手机号回调
    public static final int MSG_1166 = 1166;//获取积分任务列表回调
    public static final int MSG_1167 = 1167;//提交任务回调
    public static final int MSG_1168 = 1168;//查询任务做完与否
    public static final int MSG_1169 = 1169;//领取奖励回调
    public static final int MSG_1170 = 1170;//获取礼品列表
    public static final int MSG_1174 = 1174;//获取用户列表回调
    public static final int MSG_1175 = 1175;//获取搜索回调
    public static final int MSG_1176 = 1176;//获取标签回调
    public static final int MSG_1177 = 1177;//获取小视频回调
    public static final int MSG_1178 = 1178;//获取聊天回调
    public static final int MSG_1179 = 1179;//获取礼品回调
    public static final int MSG_1180 = 1180;//随机用户回调
    public static final int MSG_1184 = 1184;//请求列表回调
    /**
     * This short run, 1203 to 1208, sits between 1184 and the 1224 codes, and nothing is defined
     * from 1185 to 1202.
     */
    public static final int MSG_1203 = 1203;
    public static final int MSG_1204 = 1204;
    public static final int MSG_1205 = 1205;
    public static final int MSG_1206 = 1206;
    public static final int MSG_1207 = 1207;
    public static final int MSG_1208 = 1208;//用户信息回调

    /**
     * From 1224 the codes mostly run in sequence up to 1332, with gaps at 1236 to 1237, 1239, 1246
     * to 1250 and 1301. The values 1268 and 1269 are declared further down, out of numeric order.
     */
    public static final int MSG_1224 = 1224;
    public static final int MSG_1225 = 1225;
    public static final int MSG_1226 = 1226;
    public static final int MSG_1227 = 1227;
    public static final int MSG_1228 = 1228;
    public static final int MSG_1229 = 1229;
    public static final int MSG_1230 = 1230;
    public static final int MSG_1231 = 1231;
    public static final int MSG_1232 = 1232;
    public static final int MSG_1233 = 1233; //远程登录回调
    public static final int MSG_1234 = 1234;
    public static final int MSG_1235 = 1235;
    public static final int MSG_1238 = 1238;
    public static final int MSG_1240 = 1240;
    public static final int MSG_1241 = 1241;
    public static final int MSG_1242 = 1242;
    public static final int MSG_1243 = 1243;
    public static final int MSG_1244 = 1244;
    public static final int MSG_1245 = 1245;
    public static final int MSG_1251 = 1251;
    public static final int MSG_1252 = 1252;
    public static final int MSG_1253 = 1253;
    public static final int MSG_1254 = 1254;
    public static final int MSG_1255 = 1255;
    public static final int MSG_1256 = 1256;
    public static final int MSG_1257 = 1257;
    public static final int MSG_1258 = 1258;
    public static final int MSG_1259 = 1259;
    public static final int MSG_1260 = 1260;
    public static final int MSG_1261 = 1261;
    public static final int MSG_1262 = 1262;//获取用户详细信息
    public static final int MSG_1263 = 1263;//更新用户信息回调
    public static final int MSG_1264 = 1264;//获取好友列表回调
    public static final int MSG_1265 = 1265;//设置备注回调
    public static final int MSG_1266 = 1266;//添加好友列表回调
    public static final int MSG_1267 = 1267;//拒绝好友列表回调
    public static final int MSG_1270 = 1270;//关注列表
    public static final int MSG_1271 = 1271;//粉丝列表
    public static final int MSG_1272 = 1272;//增加或取消关注
    public static final int MSG_1273 = 1273;//用户屏蔽
    public static final int MSG_1274 = 1274;//用户举报回调
    public static final int MSG_1275 = 1275;//获取首页房间列表
    public static final int MSG_1276 = 1276;
    public static final int MSG_1277 = 1277;
    public static final int MSG_1278 = 1278;
    public static final int MSG_1279 = 1279;
    public static final int MSG_1280 = 1280;
    public static final int MSG_1281 = 1281;
    public static final int MSG_1282 = 1282;//用户禁言
    public static final int MSG_1283 = 1283;//请求主播排行榜
    public static final int MSG_1284 = 1284;//解除禁言回调
    public static final int MSG_1285 = 1285;//获得持久化消息
    public static final int MSG_1286 = 1286;
    public static final int MSG_1287 = 1287;
    public static final int MSG_1288 = 1288;
    public static final int MSG_1289 = 1289;//被禁言回调
    public static final int MSG_1290 = 1290;//被解除禁言回调
    public static final int MSG_1291 = 1291;//红包/礼物
    public static final int MSG_1292 = 1292;//聊天红包图片旋转
    public static final int MSG_1293 = 1293;//悬浮窗
    public static final int MSG_1294 = 1294;//被设为房管回调
    public static final int MSG_1295 = 1295;//被取消房管回调
    public static final int MSG_1296 = 1296;//主播启动视频
    public static final int MSG_1297 = 1297;//主播退出房间
    public static final int MSG_1298 = 1298;//先才获得的持久化消息
    public static final int MSG_1299 = 1299;//获取房间主播和房管信息
    public static final int MSG_1300 = 1300;//开始连麦
    public static final int MSG_1302 = 1302;//返回连麦时的推流和拉流地址
    public static final int MSG_1303 = 1303;//邀请对方连麦
    public static final int MSG_1304 = 1304;//链接的连麦的用户退出
    public static final int MSG_1305 = 1305;//关闭小窗口
    public static final int MSG_1306 = 1306;//悬浮出现
    public static final int MSG_1307 = 1307;//礼物相应窗口退出
    public static final int MSG_1308 = 1308;//显示小窗口
    public static final int MSG_1309 = 1309;//打开私聊
    public static final int MSG_1310 = 1310;//红包广播
    public static final int MSG_1311 = 1311;//获取房管列表
    public static final int MSG_1312 = 1312;//获取被禁言用户列表
    public static final int MSG_1313 = 1313;//获取贡献榜列表
    public static final int MSG_1314 = 1314;//获取本地任务列表回调
    public static final int MSG_1315 = 1315;//领取状态变化
    public static final int MSG_1316 = 1316;//红包领取列表
    public static final int MSG_1317 = 1317;//聊天生僻字
    public static final int MSG_1318 = 1318;//获取直播消息
    public static final int MSG_1319 = 1319;//获取立即发消息回调
    public static final int MSG_1320 = 1320;//获取被踢回调
    public static final int MSG_1321 = 1321;//送花通知
    public static final int MSG_1322 = 1322;
    public static final int MSG_1323 = 1323;
    public static final int MSG_1324 = 1324;
    public static final int MSG_1325 = 1325;//进入网速检测界面
    public static final int MSG_1326 = 1326;//连麦按钮
    public static final int MSG_1327 = 1327;//送礼、进入其他界面等按钮消失
    public static final int MSG_1328 = 1328;//下麦消息
    public static final int MSG_1329 = 1329;//连麦后弹出软键盘、回调
    public static final int MSG_1330 = 1330;//设为房管后方位弹出软键盘
    public static final int MSG_1331 = 1331;//连麦轮询回调
    public static final int MSG_1332 = 1332;
    /**
     * From here on the constants are not listed in numeric order, and some of them fill numbers
     * left open above, such as 1171, 1157, 1268 and 1269. Before adding a new code, search for its
     * value rather than relying on where it would fall in this list.
     */
    public static final int MSG_2023 = 2023;//获取动态信息回调
    /**
     * Zero is also the default value of an unassigned int, so a message field that was never set
     * compares equal to this code.
     */
    public static final int MSG_0 = 0;
    /**
     * This and MSG_22 are the only two-digit codes, far below the four-digit ranges used
     * elsewhere.
     */
    public static final int MSG_11 = 11;//文字消息
    public static final int MSG_22 = 22;//语音消息
    /**
     * This is declared before MSG_7526 even though its value is higher; the order of declaration
     * carries no meaning.
     */
    public static final int MSG_7531 = 7531;//连接TCP
    public static final int MSG_7526 = 7526;//UDP注册服务器
    public static final int MSG_1171 = 1171;//心跳在线数
    public static final int MSG_1157 = 1157;//设备UUID(获取token) 验证成功
    public static final int MSG_1268 = 1268;//绑定设备token
    public static final int MSG_1269 = 1269;//获取本地自己的连麦列表
    public static final int MSG_1528 = 1528;//祈蛋抽奖兑换
    public static final int MSG_1529 = 1529;//充值
    public static final int MSG_2024 = 2024;//发布动态回调
    public static final int MSG_2025 = 2025;//删除动态回调
    /**
     * The codes from 1624 to 1644 have no gaps except 1643, which has no constant. MSG_1644 is
     * declared after the two large values below.
     */
    public static final int MSG_1624 = 1624;//是否添加了话题回调
    public static final int MSG_1625 = 1625;//活动动态列表回调
    public static final int MSG_1626 = 1626;//下载活动图片回调
    public static final int MSG_1627 = 1627;//活动作品榜回调
    public static final int MSG_1628 = 1628;//点赞回调
    public static final int MSG_1629 = 1629;//动态删除回调
    public static final int MSG_1630 = 1630;//回复动态回调
    public static final int MSG_1631 = 1631;//获取活动规则信息回调
    public static final int MSG_1632 = 1632;//获取排行榜数据回调
    public static final int MSG_1633 = 1633;//上传视频成功回调
    public static final int MSG_1634 = 1634;//发布动态成功回调
    public static final int MSG_1635 = 1635;//绑定手机号回调
    public static final int MSG_1636 = 1636;//获取动态
    public static final int MSG_1637 = 1637;//获取粉丝消息
    public static final int MSG_1638 = 1638;//发送视频动态
    public static final int MSG_1639 = 1639;//获取评论通知
    public static final int MSG_1640 = 1640;//获取点赞通知
    public static final int MSG_1641 = 1641;//关注回调
    public static final int MSG_1642 = 1642;//获取关注列表回调
    /**
     * These two values are far larger than any other code here, but both still fit in a Java int.
     */
    public static final int MSG_34669207 = 34669207;//获取系统活动页面
    public static final int MSG_34669312 = 34669312;//搜索更多回调
    public static final int MSG_1644 = 1644;//获取贡献榜数据
}
