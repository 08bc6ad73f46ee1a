/*
 * Holds protocol message codes as compile-time int constants, with no behaviour of their own. Each
 * name is CODE_ plus eight hex digits, and the value is that hex number read as a 32-bit int:
 * 0x10102159 is 268435456 + 1057113 = 269492569. Most constants are package-private, so only
 * classes in happy.room can use them; a few are public. Because they are static final primitives
 * set from literals, callers inline them at compile time, so changing a value means recompiling
 * every user.
 */
package happy.room;

/**
 * 协议消息编码，常量名取自其十六进制值
 */
public class MessageCodes {
    /**
     * Its low 24 bits, 0x102159, equal CODE_00102159 at the end of the class. CODE_10102157,
     * CODE_13102157 and CODE_00102157 likewise differ only in the top byte.
     */
    static final int CODE_10102159 = 269492569;
    /**
     * The list is not in numeric order, so checking whether a value is already taken means
     * scanning every entry.
     */
    static final int CODE_01319365 = 20026213;
    /**
     * Holds the same value, 20026214, as CODE_01319366_ALIAS. Java rejects duplicate constant case
     * labels, so one switch cannot list both names.
     */
    static final int CODE_01319366 = 20026214;
    /**
     * Equal to CODE_00000805_ALIAS (2053); either name matches the same incoming code.
     */
    static final int CODE_00000805 = 2053;
    static final int CODE_00000235 = 565;
    static final int CODE_00001239 = 4665;
    static final int CODE_00000236 = 566;
    static final int CODE_00102301 = 1057537;
    static final int CODE_01119244 = 17928772;
    static final int CODE_00002401 = 9217;
    static final int CODE_00019813 = 104467;
    static final int CODE_00220218 = 2228760;
    static final int CODE_02110278 = 34669176;
    /**
     * Hex digit 8 in front sets the sign bit, so the int is negative: -2147483648 (0x80000000)
     * plus 8496 (0x2130) gives -2147475152. Ordering comparisons therefore put it below every
     * non-negative code.
     */
    static final int CODE_80002130 = -2147475152;
    static final int CODE_00002140 = 8512;
    static final int CODE_00020006 = 131078;
    static final int CODE_02110366 = 34669414;
    static final int CODE_00019244 = 102980;
    static final int CODE_00002111 = 8465;
    static final int CODE_00002114 = 8468;
    static final int CODE_02119273 = 34706035;
    static final int CODE_00015106 = 86278;
    static final int CODE_00102157 = 1057111;
    static final int CODE_00102257 = 1057367;
    static final int CODE_00019106 = 102662;
    static final int CODE_00029106 = 168198;
    /**
     * Zero is also the default of an int field, so a Header or Reply whose code was never set
     * reads as this code.
     */
    static final int CODE_00000000 = 0;
    static final int CODE_01319340 = 20026176;
    static final int CODE_01319341 = 20026177;
    static final int CODE_01319342 = 20026178;
    static final int CODE_01319343 = 20026179;
    static final int CODE_01319344 = 20026180;
    static final int CODE_01319348 = 20026184;
    static final int CODE_01319349 = 20026185;
    /**
     * The name steps from ...349 to ...350, but the value jumps from 20026185 to 20026192. Because
     * the names are hex, 0x...4A to 0x...4F are skipped.
     */
    static final int CODE_01319350 = 20026192;
    static final int CODE_01319351 = 20026193;
    static final int CODE_01319352 = 20026194;
    static final int CODE_01319353 = 20026195;
    static final int CODE_01319364 = 20026212;
    static final int CODE_00000009 = 9;
    static final int CODE_00002141 = 8513;
    static final int CODE_01219352 = 18977618;
    static final int CODE_02110266 = 34669158;
    static final int CODE_02110267 = 34669159;
    static final int CODE_02110268 = 34669160;
    /**
     * Follows CODE_02110268 (34669160) with a gap of 8, since hex 0x...269 to 0x...26F have no
     * names here.
     */
    static final int CODE_02110270 = 34669168;
    static final int CODE_01219353 = 18977619;
    static final int CODE_00102309 = 1057545;
    static final int CODE_00102320 = 1057568;
    static final int CODE_00103319 = 1061657;
    static final int CODE_03119274 = 51483252;
    static final int CODE_00000625 = 1573;
    static final int CODE_00000626 = 1574;
    static final int CODE_00019107 = 102663;
    static final int CODE_01819107 = 25268487;
    static final int CODE_01019107 = 16879879;
    /**
     * Hex digit 7 in front leaves the sign bit clear: 0x70000000 is 1879048192, plus 768 (0x300)
     * gives 1879048960.
     */
    static final int CODE_70000300 = 1879048960;
    /**
     * 0x80000275: -2147483648 + 629 = -2147483019.
     */
    static final int CODE_80000275 = -2147483019;
    static final int CODE_08102155 = 135274837;
    static final int CODE_00001040 = 4160;
    static final int CODE_00001051 = 4177;
    static final int CODE_80002180 = -2147475072;
    static final int CODE_80002183 = -2147475069;
    static final int CODE_00002190 = 8592;
    static final int CODE_01119251 = 17928785;
    static final int CODE_01119252 = 17928786;
    static final int CODE_01119253 = 17928787;
    static final int CODE_01119254 = 17928788;
    static final int CODE_00220013 = 2228243;
    static final int CODE_00220014 = 2228244;
    /**
     * Duplicate of CODE_01319366; both names denote 20026214.
     */
    static final int CODE_01319366_ALIAS = 20026214;
    static final int CODE_01319367 = 20026215;
    static final int CODE_01319368 = 20026216;
    static final int CODE_01319355 = 20026197;
    static final int CODE_01319354 = 20026196;
    static final int CODE_01319345 = 20026181;
    static final int CODE_01319346 = 20026182;
    static final int CODE_01319347 = 20026183;
    static final int CODE_00020009 = 131081;
    /**
     * Public, so it is usable outside happy.room, unlike most codes here.
     */
    public static final int CODE_00010244 = 66116;
    static final int CODE_01219363 = 18977635;
    static final int CODE_10102157 = 269492567;
    static final int CODE_13102157 = 319824215;
    static final int CODE_02110276 = 34669174;
    static final int CODE_02110277 = 34669175;
    static final int CODE_00000246 = 582;
    static final int CODE_20000246 = 536871494;
    static final int CODE_20000247 = 536871495;
    static final int CODE_02219268 = 35754600;
    static final int CODE_02219267 = 35754599;
    static final int CODE_02219269 = 35754601;
    static final int CODE_00119107 = 1151239;
    static final int CODE_00219107 = 2199815;
    /**
     * Read as unsigned, 0x91119252 is 2433847890. Subtracting 2^32 (4294967296) gives the stored
     * int -1861119406.
     */
    static final int CODE_91119252 = -1861119406;
    static final int CODE_00020016 = 131094;
    static final int CODE_00020017 = 131095;
    static final int CODE_00020018 = 131096;
    static final int CODE_00020019 = 131097;
    static final int CODE_02219317 = 35754775;
    static final int CODE_00000225 = 549;
    /**
     * Duplicate of CODE_00000805; both denote 2053.
     */
    static final int CODE_00000805_ALIAS = 2053;
    static final int CODE_00010236 = 66102;
    static final int CODE_00129261 = 1217121;
    static final int CODE_02219279 = 35754617;
    static final int CODE_02219289 = 35754633;
    static final int CODE_02219300 = 35754752;
    static final int CODE_00113419 = 1127449;
    static final int CODE_00103420 = 1061920;
    static final int CODE_00143420 = 1324064;
    static final int CODE_02110271 = 34669169;
    static final int CODE_02110272 = 34669170;
    static final int CODE_02110273 = 34669171;
    static final int CODE_02110281 = 34669185;
    static final int CODE_02110282 = 34669186;
    static final int CODE_02110283 = 34669187;
    static final int CODE_00220217 = 2228759;
    static final int CODE_00220317 = 2229015;
    static final int CODE_00102160 = 1057120;
    static final int CODE_02200240 = 35652160;
    static final int CODE_00002195 = 8597;
    static final int CODE_00002196 = 8598;
    static final int CODE_00002197 = 8599;
    static final int CODE_02110274 = 34669172;
    static final int CODE_00020000 = 131072;
    static final int CODE_00020001 = 131073;
    static final int CODE_00002198 = 8600;
    static final int CODE_00003201 = 12801;
    static final int CODE_00000248 = 584;
    static final int CODE_00002199 = 8601;
    static final int CODE_02119275 = 34706037;
    static final int CODE_00000249 = 585;
    static final int CODE_02229266 = 35820134;
    public static final int CODE_00010245 = 66117;
    static final int CODE_02219312 = 35754770;
    static final int CODE_02219301 = 35754753;
    static final int CODE_02219302 = 35754754;
    static final int CODE_02219303 = 35754755;
    static final int CODE_02219304 = 35754756;
    static final int CODE_02219306 = 35754758;
    static final int CODE_02219309 = 35754761;
    static final int CODE_02219313 = 35754771;
    static final int CODE_02200242 = 35652162;
    static final int CODE_02219307 = 35754759;
    static final int CODE_02219308 = 35754760;
    static final int CODE_02219310 = 35754768;
    static final int CODE_00120017 = 1179671;
    static final int CODE_02219311 = 35754769;
    static final int CODE_02110296 = 34669206;
    static final int CODE_02110297 = 34669207;
    static final int CODE_02110300 = 34669312;
    /**
     * These seven public codes run consecutively from 131104 to 131110. After CODE_00020019
     * (131097), hex 0x2001A to 0x2001F are skipped, so the values jump by 7.
     */
    public static final int CODE_00020020 = 131104;
    public static final int CODE_00020021 = 131105;
    public static final int CODE_00020022 = 131106;
    public static final int CODE_00020023 = 131107;
    public static final int CODE_00020024 = 131108;
    public static final int CODE_00020025 = 131109;
    public static final int CODE_00020026 = 131110;
    public static final int CODE_00010246 = 66118;
    public static final int CODE_00010247 = 66119;
    static final int CODE_00005001 = 20481;
    static final int CODE_00005002 = 20482;
    static final int CODE_00005555 = 21845;
    static final int CODE_00005003 = 20483;
    static final int CODE_00000008 = 8;
    /**
     * 0x80000001 is -2147483648 + 1, the second-smallest int.
     */
    static final int CODE_80000001 = -2147483647;
    static final int CODE_00000002 = 2;
    static final int CODE_01102175 = 17834357;
    static final int CODE_80000220 = -2147483104;
    /**
     * Differs from CODE_80000220 only by 0x20000 (131072): -2147483104 + 131072 = -2147352032.
     */
    static final int CODE_80020220 = -2147352032;
    static final int CODE_00000220 = 544;
    static final int CODE_00100281 = 1049217;
    static final int CODE_00000280 = 640;
    static final int CODE_00000281 = 641;
    static final int CODE_00001246 = 4678;
    static final int CODE_00000222 = 546;
    static final int CODE_00000240 = 576;
    static final int CODE_00000245 = 581;
    /**
     * CODE_11111111 minus this value is 268435456 (0x10000000), so the two differ only in their
     * top byte.
     */
    static final int CODE_01111111 = 17895697;
    static final int CODE_11111111 = 286331153;
    static final int CODE_00102159 = 1057113;
}
