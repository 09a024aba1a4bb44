/*
 * Gives each tracking unit class a fixed integer code from 1 to 15, with a matching name table.
 * Code and name are linked only by position, so adding a unit means adding both the constant and
 * its name at that index.
 */
package com.s5.common;

public interface ClassUnit {
	//interfaz		
		public static int class_Mtgl= 1;
		public static int class_Mtg= 2;	
		public static int class_Locate1= 3;
		public static int class_Locate1Plus= 4;
		public static int class_Ct58a= 5;	
		public static int class_Cg101= 6;
		public static int class_CycleTrak= 7;
		public static int class_Antx= 8;
		public static int class_QubeAVL= 9;
		public static int class_QubeGEN= 10;
		public static int class_CommData= 11;
		public static int class_SlimTrak= 12;
		public static int class_Enfotrace= 13;
		public static int class_Ivan_trak= 14;
		public static int class_swancito_trak= 15;
		/**
		 * Indexed by the codes above, e.g. arr_class_units[class_Antx] is arr_class_units[8],
		 * "Antx". Entry 0 holds no name so that code 1 lands on index 1.
		 */
		public static String[] arr_class_units={"","Mtgl","Mtg","Locate1","Locate1Plus","Ct58a","Cg101","Cycletrak","Antx","QubeAVL","QubeGEN","CommData","SlimTrak","Enfotrace","Ivan_trak","swancito_trak"};
		
		
		
}
