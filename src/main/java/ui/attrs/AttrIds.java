/*
 * Holds fixed tables of integer ids as public static final int arrays, with plain int constants
 * that serve as positions within them. The class is abstract and has only static members, so it is
 * never instantiated and is only read through its static fields. Within each array the values are
 * in strictly ascending order with no repeats. Nothing in the class ties a given constant to a
 * given array, so the array a position is meant for has to be known where it is used.
 */
package ui.attrs;

/*
 * Attribute resource id arrays and index constants.
 */
public abstract class AttrIds {

	/**
	 * Has 68 entries, so valid positions run from 0 to 67. The values are strictly ascending, so
	 * java.util.Arrays.binarySearch finds any of them. Inserting or removing an entry moves every
	 * later entry and changes what each position constant picks out of this array.
	 */
	public static final int[] ATTRS_a = { 16842754, 16842964, 16843040, 16843049, 16843072, 16843093, 16843233, 16843454, 16843471, 16843472, 16843473, 16843474, 16843512, 16843513, 16843545, 16843549, 16843565, 16843658, 16843659, 2130968595, 2130968605, 2130968631, 2130968748, 2130968754, 2130968755, 2130968991, 2130968992, 2130968993, 2130968994, 2130968995, 2130968996, 2130969017, 2130969021, 2130969075, 2130969076, 2130969127, 2130969151, 2130969152, 2130969154, 2130969157, 2130969269, 2130969271, 2130969272, 2130969273, 2130969295, 2130969319, 2130969331, 2130969446, 2130969453, 2130969454, 2130969468, 2130969470, 2130969585, 2130969591, 2130969592, 2130969668, 2130969749, 2130969750, 2130969792, 2130969875, 2130969960, 2130969963, 2130969997, 2130970079, 2130970081, 2130970082, 2130970094, 2130970125 };
	/**
	 * Each position constant is a compile-time constant, so the Java compiler copies its value
	 * into every class that reads it. Changing one means recompiling those classes as well, or
	 * they keep the old number. Used on ATTRS_a, 66 selects the 67th entry, 2130970094.
	 */
	public static final int ATTR_s = 66;
	/**
	 * Several constants share a value. Here 10 also belongs to ATTR_s3, and 0 belongs to ATTR_s1,
	 * ATTR_u, ATTR_w and ATTR_z1. Two constants with equal values pick the same slot of any array
	 * they are both used on.
	 */
	public static final int ATTR_s0 = 10;
	
	public static final int ATTR_s1 = 0;
	public static final int ATTR_s2 = 12;
	public static final int ATTR_s3 = 10;
	public static final int ATTR_t0 = 11;
	public static final int ATTR_t1 = 1;
	public static final int ATTR_t2 = 13;
	public static final int ATTR_t3 = 11;
	public static final int ATTR_u = 0;
	public static final int ATTR_u0 = 12;
	public static final int ATTR_u1 = 2;
	public static final int ATTR_u2 = 14;
	public static final int ATTR_u3 = 12;
	public static final int ATTR_v0 = 13;
	public static final int ATTR_v1 = 3;
	public static final int ATTR_v2 = 15;
	public static final int ATTR_v3 = 13;
	public static final int ATTR_w = 0;
	public static final int ATTR_w0 = 14;
	public static final int ATTR_w1 = 4;
	public static final int ATTR_w2 = 16;
	public static final int ATTR_w3 = 14;
	public static final int ATTR_x0 = 17;
	public static final int ATTR_x1 = 5;
	public static final int ATTR_x2 = 20;
	public static final int ATTR_x3 = 15;
	public static final int ATTR_y0 = 18;
	public static final int ATTR_y2 = 21;
	public static final int ATTR_y3 = 16;
	public static final int ATTR_z = 7;
	public static final int ATTR_z1 = 0;
	public static final int ATTR_z2 = 22;
	public static final int ATTR_z3 = 17;
	
	/**
	 * A one-entry array, so only position 0 is valid. Its single value is also the first entry of
	 * ATTRS_n1.
	 */
	public static final int[] ATTRS_t = { 16842931 };

	
	/**
	 * The position constants in this group stay between 0 and 22. Any of them is therefore in
	 * range for every array with at least 23 entries, such as ATTRS_a, ATTRS_z0, ATTRS_i3,
	 * ATTRS_i2 and ATTRS_y1.
	 */
	public static final int ATTR_T = 2;
	public static final int ATTR_T0 = 1;
	public static final int ATTR_T1 = 20;
	public static final int ATTR_T2 = 10;
	public static final int ATTR_U = 3;
	public static final int ATTR_U0 = 2;
	public static final int ATTR_U1 = 21;
	public static final int ATTR_U2 = 11;
	public static final int ATTR_U3 = 0;
	public static final int ATTR_V0 = 3;
	public static final int ATTR_V1 = 22;
	public static final int ATTR_V2 = 12;
	public static final int ATTR_V3 = 1;
	public static final int ATTR_W = 0;
	public static final int ATTR_W2 = 13;
	public static final int ATTR_W3 = 2;
	public static final int ATTR_X = 1;
	public static final int ATTR_X1 = 1;
	public static final int ATTR_Y = 2;
	public static final int ATTR_Y1 = 5;
	public static final int ATTR_Y2 = 0;
	public static final int ATTR_Z = 3;
	public static final int ATTR_Z1 = 7;
	public static final int ATTR_Z2 = 1;
	
	/**
	 * Two entries, so only positions 0 and 1 are in range. Values from 2 upward throw
	 * ArrayIndexOutOfBoundsException on this array.
	 */
	public static final int[] ATTRS_v = { 16843071, 2130969340 };
	
	/**
	 * Values in this group reach 63 (ATTR_r). That is in range only for arrays of at least 64
	 * entries, which here means ATTRS_a (68) and ATTRS_z0 (127).
	 */
	public static final int ATTR_a2 = 8;
	public static final int ATTR_a3 = 2;
	public static final int ATTR_b = 22;
	public static final int ATTR_b0 = 0;
	public static final int ATTR_b3 = 3;
	public static final int ATTR_c = 23;
	public static final int ATTR_c0 = 1;
	public static final int ATTR_c2 = 1;
	public static final int ATTR_c3 = 10;
	public static final int ATTR_d = 24;
	public static final int ATTR_d0 = 2;
	public static final int ATTR_d2 = 4;
	public static final int ATTR_d3 = 11;
	public static final int ATTR_e = 25;
	public static final int ATTR_e0 = 3;
	public static final int ATTR_e1 = 0;
	public static final int ATTR_e3 = 12;
	public static final int ATTR_f = 29;
	public static final int ATTR_f0 = 4;
	public static final int ATTR_f1 = 1;
	public static final int ATTR_f3 = 13;
	public static final int ATTR_g = 31;
	public static final int ATTR_g0 = 5;
	public static final int ATTR_g1 = 2;
	public static final int ATTR_g2 = 0;
	public static final int ATTR_g3 = 14;
	public static final int ATTR_h = 33;
	public static final int ATTR_h0 = 6;
	public static final int ATTR_h1 = 3;
	public static final int ATTR_h2 = 1;
	public static final int ATTR_h3 = 15;
	public static final int ATTR_i = 35;
	public static final int ATTR_i1 = 4;
	public static final int ATTR_j = 40;
	public static final int ATTR_j0 = 1;
	public static final int ATTR_j1 = 5;
	public static final int ATTR_j2 = 0;
	public static final int ATTR_j3 = 0;
	public static final int ATTR_k = 41;
	public static final int ATTR_k0 = 2;
	public static final int ATTR_k1 = 6;
	public static final int ATTR_k2 = 1;
	public static final int ATTR_k3 = 2;
	public static final int ATTR_l = 42;
	public static final int ATTR_l0 = 3;
	public static final int ATTR_l1 = 7;
	public static final int ATTR_l2 = 5;
	public static final int ATTR_l3 = 3;
	public static final int ATTR_m = 44;
	public static final int ATTR_m0 = 4;
	public static final int ATTR_m1 = 8;
	public static final int ATTR_m2 = 6;
	public static final int ATTR_m3 = 4;
	public static final int ATTR_n = 47;
	public static final int ATTR_n0 = 5;
	public static final int ATTR_n2 = 7;
	public static final int ATTR_n3 = 5;
	public static final int ATTR_o = 55;
	public static final int ATTR_o0 = 6;
	public static final int ATTR_o2 = 8;
	public static final int ATTR_o3 = 6;
	public static final int ATTR_p = 60;
	public static final int ATTR_p0 = 7;
	public static final int ATTR_p1 = 0;
	public static final int ATTR_p2 = 9;
	public static final int ATTR_p3 = 7;
	public static final int ATTR_q = 61;
	public static final int ATTR_q0 = 8;
	public static final int ATTR_q1 = 1;
	public static final int ATTR_q2 = 10;
	public static final int ATTR_q3 = 8;
	public static final int ATTR_r = 63;
	public static final int ATTR_r0 = 9;
	public static final int ATTR_r2 = 11;
	public static final int ATTR_r3 = 9;

	
	/**
	 * Has length 0, so a loop over it does nothing and any position, including 0, throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int[] ATTRS_x = {  };
	
	/**
	 * All but two of these 15 values also appear in ATTRS_a, at other positions. For example,
	 * 2130970094 sits at position 66 in ATTRS_a but at position 14 here. A position is only
	 * meaningful for one array and cannot be carried from one array to another.
	 */
	public static final int[] ATTRS_y = { 16842964, 16843072, 16843093, 16843512, 16843513, 16843659, 2130968669, 2130968748, 2130968754, 2130968916, 2130969154, 2130969269, 2130969470, 2130969963, 2130970094 };
	
	public static final int[] ATTRS_E = { 2130969149, 2130969321 };
	
	public static final int[] ATTRS_F = { 16842994, 2130968798, 2130968806, 2130969277, 2130969345, 2130969428, 2130969429, 2130969580, 2130969752, 2130969881, 2130969887 };
	
	public static final int[] ATTRS_O = { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
	
	public static final int[] ATTRS_P = { 16842960, 16843161 };
	
	public static final int[] ATTRS_Q = { 16843161, 16843849, 16843850, 16843851 };
	
	public static final int[] ATTRS_R = { 16843033, 2130969929, 2130970075, 2130970077 };
	
	public static final int[] ATTRS_V = { 16843074, 2130970072, 2130970073, 2130970074 };
	
	public static final int[] ATTRS_a0 = { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };
	/**
	 * The values in this group run from 0 to 29. The larger ones, such as ATTR_J3 = 27 and ATTR_L3
	 * = 29, fit only arrays of at least 28 or 30 entries: ATTRS_a, ATTRS_z0 and ATTRS_i3 (30
	 * entries).
	 */
	public static final int ATTR_A = 9;
	public static final int ATTR_A0 = 0;
	public static final int ATTR_A1 = 1;
	public static final int ATTR_A3 = 18;
	public static final int ATTR_B = 11;
	public static final int ATTR_B0 = 1;
	public static final int ATTR_B1 = 2;
	public static final int ATTR_B2 = 0;
	public static final int ATTR_B3 = 19;
	public static final int ATTR_C = 13;
	/**
	 * 86 is beyond the last position of every array except ATTRS_z0, the only array longer than 68
	 * entries. Used on ATTRS_a, it would throw ArrayIndexOutOfBoundsException.
	 */
	public static final int ATTR_C0 = 86;
	public static final int ATTR_C1 = 3;
	public static final int ATTR_C2 = 1;
	public static final int ATTR_C3 = 20;
	public static final int ATTR_D = 14;
	/**
	 * Together with ATTR_E0 through ATTR_N0, this forms a run of consecutive values from 116 to
	 * 126. Like 86 above, these fit only ATTRS_z0.
	 */
	public static final int ATTR_D0 = 116;
	public static final int ATTR_D1 = 4;
	public static final int ATTR_D2 = 2;
	public static final int ATTR_D3 = 21;
	public static final int ATTR_E0 = 117;
	public static final int ATTR_E1 = 5;
	public static final int ATTR_E2 = 3;
	public static final int ATTR_E3 = 22;
	public static final int ATTR_F0 = 118;
	public static final int ATTR_F1 = 6;
	public static final int ATTR_F2 = 7;
	public static final int ATTR_F3 = 23;
	public static final int ATTR_G = 0;
	public static final int ATTR_G0 = 119;
	public static final int ATTR_G1 = 7;
	public static final int ATTR_G3 = 24;
	public static final int ATTR_H = 1;
	public static final int ATTR_H0 = 120;
	public static final int ATTR_H1 = 8;
	public static final int ATTR_H3 = 25;
	public static final int ATTR_I = 2;
	public static final int ATTR_I0 = 121;
	public static final int ATTR_I1 = 9;
	public static final int ATTR_I3 = 26;
	public static final int ATTR_J = 5;
	public static final int ATTR_J0 = 122;
	public static final int ATTR_J1 = 10;
	public static final int ATTR_J2 = 0;
	public static final int ATTR_J3 = 27;
	public static final int ATTR_K = 6;
	public static final int ATTR_K0 = 123;
	public static final int ATTR_K1 = 11;
	public static final int ATTR_K2 = 1;
	public static final int ATTR_K3 = 28;
	public static final int ATTR_L = 7;
	public static final int ATTR_L0 = 124;
	public static final int ATTR_L1 = 12;
	public static final int ATTR_L2 = 2;
	public static final int ATTR_L3 = 29;
	public static final int ATTR_M = 9;
	public static final int ATTR_M0 = 125;
	public static final int ATTR_M1 = 13;
	public static final int ATTR_M2 = 3;
	public static final int ATTR_N = 10;
	/**
	 * 126 is the largest position constant and equals the last valid position of ATTRS_z0 (127
	 * entries, 0 to 126). There it selects 2130970182. Appending entries to ATTRS_z0 keeps this in
	 * range, but inserting them earlier shifts what it selects.
	 */
	public static final int ATTR_N0 = 126;
	public static final int ATTR_N1 = 14;
	public static final int ATTR_N2 = 4;
	public static final int ATTR_N3 = 0;
	public static final int ATTR_O1 = 15;
	public static final int ATTR_O2 = 5;
	public static final int ATTR_O3 = 4;
	public static final int ATTR_P0 = 0;
	public static final int ATTR_P1 = 16;
	public static final int ATTR_P2 = 6;
	public static final int ATTR_Q1 = 17;
	public static final int ATTR_Q2 = 7;
	public static final int ATTR_Q3 = 0;
	public static final int ATTR_R1 = 18;
	public static final int ATTR_R2 = 8;
	public static final int ATTR_R3 = 1;
	public static final int ATTR_S = 1;
	public static final int ATTR_S0 = 0;
	public static final int ATTR_S1 = 19;
	public static final int ATTR_S2 = 9;
	public static final int ATTR_S3 = 2;
	
	/**
	 * The last four values here, from 2130969227 onward, are also the last four entries of
	 * ATTRS_X2. In this 21-entry array they sit at positions 15, 16, 19 and 20, while in the
	 * 16-entry ATTRS_X2 they sit at positions 12 to 15.
	 */
	public static final int[] ATTRS_i0 = { 16842804, 2130968742, 2130968743, 2130968744, 2130968745, 2130968746, 2130969099, 2130969100, 2130969101, 2130969102, 2130969104, 2130969105, 2130969106, 2130969107, 2130969189, 2130969227, 2130969236, 2130969344, 2130969422, 2130970007, 2130970045 };
	
	/**
	 * At 127 entries this is the longest table; every value is ascending and appears once. Each
	 * value fits in an int, since the largest is below Integer.MAX_VALUE (2147483647).
	 */
	public static final int[] ATTRS_z0 = { 16842839, 16842926, 2130968591, 2130968603, 2130968613, 2130968626, 2130968629, 2130968635, 2130968640, 2130968643, 2130968647, 2130968648, 2130968656, 2130968657, 2130968658, 2130968667, 2130968668, 2130968670, 2130968673, 2130968674, 2130968675, 2130968677, 2130968678, 2130968679, 2130968681, 2130968682, 2130968683, 2130968685, 2130968686, 2130968687, 2130968688, 2130968690, 2130968691, 2130968692, 2130968708, 2130968712, 2130968713, 2130968714, 2130968715, 2130968740, 2130968775, 2130968787, 2130968789, 2130968790, 2130968791, 2130968793, 2130968810, 2130968811, 2130968878, 2130968881, 2130968923, 2130968924, 2130968925, 2130968929, 2130968930, 2130968931, 2130968933, 2130968950, 2130968951, 2130968963, 2130969004, 2130969048, 2130969060, 2130969065, 2130969080, 2130969085, 2130969109, 2130969112, 2130969116, 2130969117, 2130969125, 2130969272, 2130969304, 2130969424, 2130969425, 2130969426, 2130969427, 2130969432, 2130969434, 2130969435, 2130969436, 2130969437, 2130969438, 2130969439, 2130969440, 2130969441, 2130969648, 2130969649, 2130969650, 2130969667, 2130969673, 2130969769, 2130969777, 2130969778, 2130969779, 2130969836, 2130969844, 2130969849, 2130969850, 2130969909, 2130969913, 2130969975, 2130970008, 2130970009, 2130970010, 2130970011, 2130970012, 2130970013, 2130970014, 2130970015, 2130970025, 2130970038, 2130970097, 2130970098, 2130970099, 2130970100, 2130970142, 2130970159, 2130970161, 2130970162, 2130970169, 2130970170, 2130970171, 2130970172, 2130970180, 2130970181, 2130970182 };
	
	public static final int[] ATTRS_O0 = { 2130968721 };
	
	public static final int[] ATTRS_Q0 = { 16843173, 16843551, 16844359, 2130968722, 2130969337 };
	
	public static final int[] ATTRS_R0 = { 16843015, 2130968795, 2130968812, 2130968813 };
	
	public static final int[] ATTRS_W0 = { 2130968733, 2130968737, 2130968763, 2130968922, 2130969103, 2130969254, 2130969906, 2130970068 };
	
	public static final int[] ATTRS_X0 = { 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234 };
	
	public static final int[] ATTRS_Y0 = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969226, 2130969235, 2130969236, 2130969237, 2130970129 };
	
	/**
	 * ATTRS_a1 holds the same values as this array minus its middle one. So 16842961 is at
	 * position 2 here but at position 1 there.
	 */
	public static final int[] ATTRS_Z0 = { 16842755, 16842960, 16842961 };
	
	public static final int[] ATTRS_a1 = { 16842755, 16842961 };
	
	public static final int[] ATTRS_b1 = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
	
	public static final int[] ATTRS_c1 = { 16843173, 16844052 };
	
	public static final int[] ATTRS_d1 = { 16842927, 16842948, 16843046, 16843047, 16843048, 2130969076, 2130969081, 2130969467, 2130969872 };
	
	public static final int[] ATTRS_n1 = { 16842931, 16842996, 16842997, 16843137 };
	
	public static final int[] ATTRS_o1 = { 16843436, 16843437 };
	
	public static final int[] ATTRS_r1 = { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };
	
	/**
	 * 23 entries, positions 0 to 22. It shares many leading values with ATTRS_r1, but the extra
	 * entries in between give those shared values different positions in the two arrays.
	 */
	public static final int[] ATTRS_y1 = { 16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968665, 2130968693, 2130968702, 2130968723, 2130968989, 2130969299, 2130969300, 2130969618, 2130969864, 2130970101 };
	
	public static final int[] ATTRS_W1 = { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969734, 2130969958 };
	
	public static final int[] ATTRS_b2 = { 16842836, 16843126, 16843465, 2130969316, 2130969636, 2130969669, 2130969670 };

	public static final int[] ATTRS_e2 = { 2130969939 };
	public static final int[] ATTRS_f2 = { 2130969639, 2130969646 };
	public static final int[] ATTRS_i2 = { 16842970, 16843039, 16843087, 16843088, 16843269, 16843296, 16843364, 2130968914, 2130968971, 2130969029, 2130969255, 2130969301, 2130969345, 2130969761, 2130969762, 2130969834, 2130969835, 2130969865, 2130969866, 2130969877, 2130969959, 2130969964, 2130970149 };
	/**
	 * The brackets placed after the name still declare an int[], the same type as the other
	 * arrays; ATTRS_P3 uses the same form.
	 */
	public static final int ATTRS_A2[] = { 16842930, 16843126, 16843131, 16843362, 2130969069, 2130969110, 2130969111, 2130969668, 2130969912 };
	
	/**
	 * Holds the same six values in the same order as ATTRS_O, but it is a separate array object.
	 * Equality checks with == tell the two apart, while java.util.Arrays.equals reports them
	 * equal.
	 */
	public static final int[] ATTRS_G2 = { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };

	
	/**
	 * Its one value is also position 1 of ATTRS_P and position 0 of ATTRS_Q.
	 */
	public static final int[] ATTRS_H2 = { 16843161 };
	
	public static final int[] ATTRS_I2 = { 16843044, 16843045, 16843074, 2130969879, 2130969920, 2130969971, 2130969972, 2130969976, 2130970069, 2130970070, 2130970071, 2130970114, 2130970115, 2130970116 };
	
	public static final int[] ATTRS_X2 = { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969227, 2130969236, 2130970007, 2130970045 };
	
	/**
	 * 30 entries, positions 0 to 29. Entries 6 to 11 are the same six consecutive values held at
	 * positions 25 to 30 of ATTRS_a.
	 */
	public static final int[] ATTRS_i3 = { 16842927, 16843072, 2130968797, 2130968917, 2130968918, 2130968991, 2130968992, 2130968993, 2130968994, 2130968995, 2130968996, 2130969446, 2130969447, 2130969457, 2130969472, 2130969583, 2130969584, 2130969668, 2130969960, 2130969961, 2130969962, 2130970079, 2130970084, 2130970085, 2130970086, 2130970087, 2130970088, 2130970089, 2130970092, 2130970093 };
	
	public static final int[] ATTRS_M3 = { 16842752, 16842970, 2130969640, 2130969644, 2130970067 };
	public static final int ATTRS_P3[] = { 16842964, 2130968756, 2130968757 };
	
	/**
	 * Like every other array here, its contents are kept ascending. New values must be placed in
	 * order for a sorted-order search to keep finding them.
	 */
	public static final int[] ATTRS_T3 = { 16842960, 16842994, 16842995 };
}
