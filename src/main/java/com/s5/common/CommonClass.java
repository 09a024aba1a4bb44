package com.s5.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Shared helpers for the unit parsers. Failures are written through SaveErrorInFile, and the
 * method returns an empty or zero value instead of throwing.
 */
public class CommonClass implements ClassUnit{
	
	private String classname;
	
	public CommonClass(String pclass){
		classname=pclass;
	}
	
	/**
	 * pport is not stored; only the class name is kept, for error logs.
	 */
	public CommonClass(String pclass,int pport){
		classname=pclass;
	}
	
	public String ExecuteHttp(String pUrl){
		//executa una peticion HTTP. normalmente GET
		String Answer="";
		try{		            					
					//GET
					URL Link=new URL(pUrl);
					URLConnection LinkConnect=Link.openConnection();
					// Lines are joined without separators, so line breaks in the response are
					// lost.
					try (BufferedReader in = new BufferedReader(new InputStreamReader(LinkConnect.getInputStream()))) {
			            String inputLine;
			            while ((inputLine = in.readLine()) != null){
			                Answer+=inputLine;
			            }
					}
		    return Answer;
		}
		catch (Exception e){
			SaveErrorInFile("ExecuteHttp ",e.toString());
		}
		// If the read fails partway, whatever was read before the exception is returned, possibly
		// empty.
		return Answer;
	}
	
	public int getDayWeek(){
		//metodo que retorna como número el dí de la semana. donde 1 es domingo y 7 es sabado.
		Calendar MyCal;
		MyCal = Calendar.getInstance();
		int Day = MyCal.get(Calendar.DAY_OF_WEEK);
		return Day;
	}
	
	public void CreateNewTxt(String pText,String pFileName){
		//el metodopermite tomar el contenido de un string y lo guarda dentro de un texto
		File inFile;
		   try{
			   //abre el archivo y deja agregando
		       inFile = new File(pFileName);
		       // true opens in append mode, so repeated calls add entries to the same file, each
		       // ending in "\r\n".
		       try (FileWriter in = new FileWriter(inFile, true)) {
			       in.write(pText+"\r\n");
		       }
		   }
		   catch (Exception e) {
			   SaveErrorInFile("CreateNewTxt",e.toString());
		   }
	}
	
	public String PrepareStringToSql(String pString){
		//se encarga de preparar un string para enviar a sql. y evitar error de datos por el uso de caracteres especiales. en este caso apostrofe e singlequote
		try{
			// Doubling each apostrophe keeps it inside a SQL quoted literal: it's becomes it''s. A
			// null input throws and yields "".
			String corregido = pString.replace("'", "''");
			return corregido;
		}
		catch (Exception e) {
			SaveErrorInFile("PrepareStringToSql",e.toString());
			return "";
		}
	}
	
	public String TimeGmtNow(int pHours){
		//función que retorna la hora actual de GMT		
		try
		{						
			SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
			Date Fecha; 
			Long Diff;
			Fecha= new Date(); 
			// The offset is subtracted from now: pHours=-3 adds 10800000 ms and pHours=5 takes
			// 18000000 ms away.
			pHours=pHours*-1;
			Diff= Fecha.getTime() + ((pHours*3600)*1000);
			Date fecha2= new Date(Diff);			
			return format.format(fecha2);
		}
		catch (Exception e) {
			SaveErrorInFile("TimeGmtNow",e.toString());
			return "";
		}
	}
	
	public String DateGmtNow(int pHours){
		//función que retorna FECHA y hora actual de GMT
		try
		{						
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
			Date Fecha; 
			Long Diff;
			Fecha= new Date(); 
			// Same offset rule as TimeGmtNow, with the date included.
			pHours=pHours*-1;
			Diff= Fecha.getTime() + ((pHours*3600)*1000);
			Date fecha2= new Date(Diff);			
			return format.format(fecha2);
		}
		catch (Exception e) {
			SaveErrorInFile("DateGmtNow",e.toString());
			return "";
		}
	}
	
	public int ReturnLengthNextString(String pString){
		//función que dada una cadena retorna la posicion del primer espacio vacio, o cero si no hay espacios
		for (int i=0;i<pString.length();i++) {
			Character x=pString.charAt(i);
			// Returns 0 both when there is no space and when the space is at index 0.
			if (x==' ') { 			    		
				//para cuando encuentre el primer espacio en blanco
				return i; 
			}
		}
		return 0;
	}
	
	public String DecToHex(String pDec){
		//función para convertir numeros decimales de uno solo digito caracter a su equivalente en HEXAGESIMAL.
		String var ="";	
		String resp ="";
		try{
			var=pDec;
			// Only "10" to "15" are mapped. Any other input, including "0" to "9", is returned
			// unchanged, so "7" stays "7".
			if(pDec.equals("10")){
				var= "a";
			}
			if(pDec.equals("11")){
				var= "b";
			}
			if(pDec.equals("12")){
				var= "c";
			}
			if(pDec.equals("13")){
				var= "d";
			}
			if(pDec.equals("14")){
				var= "e";
			}
			if(pDec.equals("15")){
				var= "f";
			}
			resp=var;
		}
		catch (Exception e) {
			SaveErrorInFile("DecToHex",e.toString());
			resp= "";
		}			
		return resp;
	}
	
	public String SexaToDec(double pDegrees, double pMinutes, double pSeconds, String pCardinal){
		//funció para pasar de coordenadas sexagesimales a coordenadas decimales
		try{
			// Example: 10 degrees, 30 minutes, 36 seconds S gives 10 + 0.5 + 0.01 = 10.51,
			// returned as "-10.51". Any cardinal other than S or W stays positive.
			Double dec=pDegrees + (pMinutes/60) + (pSeconds/3600);
			if(pCardinal.equals("S") || pCardinal.equals("W")){
				dec=dec*-1;
			}
			return Double.toString(dec);
		}
		catch (Exception e) {
			SaveErrorInFile("SexaToDec",e.toString());
			return "";
		} 	
	}
	
	private String GetLatLongFromHex(String pHexStr, String pType){
		//retorna la lat y long desde el contenido hex del mensaje. pType sera LAT o LON
		String Resp="";
		int Count=0;
		String SubHex;
		int VarDec=0;
		double Grados=0;
		double Minutos=0;
		double Segundos=0;
		try{
			SubHex=pHexStr.substring(0, 1);			
			VarDec=Integer.parseInt(SubHex,16) ;
			String NorthWest; 
			// A first hex digit of 8 or more means the top bit is set. Each digit is then inverted
			// as 15 minus digit and one is added after parsing (two's complement), and the sign is
			// applied later as W for both LAT and LON.
			if(VarDec>7){
				//M.W
				NorthWest="W";
				for(Count=0;Count<pHexStr.length();Count++){
					//VOY EXTRAYENDO LOS VALORES DE A UNO
					SubHex=pHexStr.substring(Count, Count+1);
					//parseo cada string a hex
					VarDec=Integer.parseInt(SubHex,16);
					VarDec=15-VarDec;
					//AHORA NECESITO LUEGO DE RESTAR CONVERTIR EL DECIMAL A UNA CADENA HEX TODO JUNTO POR ESO LO CONCATENO
					Resp+=DecToHex(VarDec+"");
				}
				//AHORA EL HEX CONCATENADO LO VUELVO A CONVERTIR A DECIMAL
				VarDec=Integer.parseInt(Resp,16)+1;
				Resp=VarDec+"";
			}
			else{
				NorthWest="N";
				VarDec=Integer.parseInt(pHexStr,16);
				Resp=VarDec+"";
			}
			//el resultado en decimal se interpreta como grados, minutos y fraccion de minuto
			int Largo=Resp.length();
			if(pType.equals("LAT")){
				Grados=Double.parseDouble(Resp.substring(0, 2));
				Minutos=Double.parseDouble(Resp.substring(2, 4));
				String vSec="0."+Resp.substring(4, Largo);
				Segundos=Double.parseDouble(vSec)*60 ;
			}
			if(pType.equals("LON")){
				//en el caso de Long agrego un cero al principio si longuitud de Resp es 7 o menos
				if(Largo<=7){
					Resp="0"+Resp;
				}
				Grados=Double.parseDouble(Resp.substring(0, 3));
				Minutos=Double.parseDouble(Resp.substring(3, 5));
				String vSec="0."+Resp.substring(5);
				Segundos=Double.parseDouble(vSec)*60;
			}
			Resp=SexaToDec(Grados, Minutos, Segundos, NorthWest);
		}	
		catch (Exception e) {
			SaveErrorInFile("GetLatLongFromHex",e.toString());
			// Any parse failure yields "0", the same value HexToString stores for an all-zero
			// coordinate.
			Resp="0";
		}
		return Resp;
	}
	
	public String HexToAscii(String pHex){
		try{
			// An odd-length string gets one leading zero so it splits into whole byte pairs: "abc"
			// becomes "0abc".
			if( pHex.length() % 2 != 0 ){
				//tenemos que calcular cuantos ceor son los que tenemos que agregar
				int counter= 2 - pHex.length()% 2;			
				for(int i=0;i<counter;i++){
					pHex= "0" + pHex;
				}
			}
			int j=0;
			byte[] bytes = new byte[pHex.length()/2]; 
			for( int i=0;i<pHex.length()/2;i++ ){
				bytes[i] = (byte) Integer.parseInt( pHex.substring( j, j+2 ), 16 );
				j+=2; 
			}
			// parse the byte array into string
			return new String( bytes );
		}
		catch (Exception e) {
			SaveErrorInFile("HexToAscii",e.toString());
			return "";
		}
		
	}
	
	/**
	 * Expects space-separated two-digit hex tokens, as convertByteToAscii with pclassunit
	 * produces. Fields are read at fixed indexes, so a frame shorter than 37 tokens throws and
	 * returns "".
	 */
	public String HexToString(String pData,String pthreadname){
		//función generica que segun el formato que the dure convierte el contenido a string separado por ";" para poder almacenarlo en la db
		String Resp="";
		try
		{
			String[] ArrData = pData.split(" ");			
			//importa indicar que algunos elementos los tenemos que pasar a ascii ya que son textos y otros los tenemos que pasar a decimal ya que son numeros en Hexagecimal
			String Var=ArrData[6]+ArrData[7];
			// Every field is appended after " ; ", so the result starts with that separator.
			Resp+=" ; "+Integer.parseInt(Var, 16);//EN 6+7 viene la version del protocolo
			//EL NOMBRE O DESCRIPCION LO TENEMOS SEGUN [14] AL [28]
			Var=ArrData[14]+ArrData[15]+ArrData[16]+ArrData[17]+ArrData[18]+ArrData[19]+ArrData[20]+ArrData[21];
			Var+=ArrData[22]+ArrData[23]+ArrData[24]+ArrData[25]+ArrData[26]+ArrData[27]+ArrData[28];
			Resp+=" ; "+HexToAscii(Var);
			//EL DATA Y HORA EN EL FORMATO 7,165
			Var=ArrData[30]+","+ArrData[31];
			Resp+=" ; "+Var;
			//LUEGO EL TIPO DE REPORTE DE GPS LLEVA [32] + [33]
			Var=ArrData[32]+ArrData[33];
			Resp+=" ; "+Integer.parseInt(Var,16);
			//ESTADO SEGUN [34] + [35]
			Var=ArrData[34]+ArrData[35];
			Resp+=" ; "+Integer.parseInt(Var,16);
			//COUNT NUMBER HEX A DECIMAL
			Var=ArrData[36];
			Resp+=" ; "+Integer.parseInt(Var,16);
			
			// A 37-token frame has no position block. The remaining fields are filled with zeros
			// and returned early.
			if(ArrData.length==37){
				//RELLENO CON CEROS LOS CAMPOS RESTANTES
				Resp+=" ; 0 ; 0 ; 0 ; 0 ; 0 ; 0 ; 0 ; 0 ; 0";
				return Resp;
			}
			//DATE DE hex A DECIMAL			
			Var=ArrData[37]+ArrData[38]+ArrData[39];
			Var=(Integer.parseInt(Var,16))+"";	
			//SI EL RESULTADO TIENE 5 DIGITOS LE AGREGO UN CERO AL PRINCIPIO
			if(Var.length()==5){
				Var="0"+Var;
			}				
			Resp+=" ; "+Var;
			
			//TIME HORAS INTERVALOS 2 EN [40]
			Var=ArrData[40];
			Resp+=" ; "+Integer.parseInt(Var,16);
			//LATITUD DE HEX A DECIMAL [41] + [42] + [43]
			Var=ArrData[41]+ArrData[42]+ArrData[43];
			// An all-zero coordinate means no fix and is stored as 0 without conversion.
			if(!Var.equals("000000")){
				Var=GetLatLongFromHex(Var, "LAT");
			}
			else{
				Var="0";
			}
			Resp+=" ; "+Var;
			//LONGITUD DE HEX A DECIMAL [44] + [45] + [46] + [47]
			Var=ArrData[44]+ArrData[45]+ArrData[46]+ArrData[47];
			if(!Var.equals("00000000")){
				Var=GetLatLongFromHex(Var, "LON");
			}
			else{
				Var="0";
			}
			Resp+=" ; "+Var;
			//VELOCIDAD CON [48] , [49]
			Var=ArrData[48]+ArrData[49];
			// Speed and direction are sent in tenths. Integer division drops the remainder: 0x01F5
			// = 501 gives 50.
			Resp+=" ; "+Integer.parseInt(Var,16)/10;
			//[50] , [51] DIRECTION
			Var=ArrData[50]+ArrData[51];
			Resp+=" ; "+Integer.parseInt(Var,16)/10;
			//ALTITUD ([52] + [53] + [54]) Hex to decimal
			Var=ArrData[52]+ArrData[53]+ArrData[54];
			
			
			if(ArrData[54].length()<2){
				//si [54] es un solo digito le agrego un 0 al final
				Var=Var+"0";
			}
			
			
			
			Var=(Integer.parseInt(Var,16))+"";
			//SI EL RESULTADO TIENE 5 DIGITOS LE AGREGO UN CERO AL PRINCIPIO
			if(Var.length()==5){
				Var="0"+Var;
			}
			Resp+=" ; "+Var;
			String VarSat = "0";
			String VarOdo = "0";
			// 59 tokens carry only a four-byte odometer at [55]-[58]. 60 tokens add a satellite
			// count at [55] before it. Any other length leaves both as "0".
			if (ArrData.length==59) {
				Var=ArrData[55]+ArrData[56]+ArrData[57]+ArrData[58];	
				long metros = Long.parseLong(Var, 16);
				// Example: 12345 metres gives 12 km, times 0.62 = 7.44 miles.
				double Millas = metros / 1000 * 0.62;
				VarOdo=Millas+"" ;
			}
			if (ArrData.length==60) {
				Var=ArrData[55];		
				VarSat= Integer.parseInt(Var,16)+"";
				Var=ArrData[56]+ArrData[57]+ArrData[58]+ArrData[59];	
				long metros = Long.parseLong(Var, 16);
				double Millas = metros / 1000 * 0.62;
				VarOdo=Millas+"" ;
			}
			Resp+=" ; "+VarSat;
			Resp+=" ; "+VarOdo;
		}
		catch (Exception e) {
			SaveErrorInFile("HexToString"+pthreadname,e.toString()+"<br>"+pData);
			Resp= "";
		}
		return Resp;
	}
	
	public String convertByteToAscii(byte[] bData, int indx,int dataLen) {
		try{
			StringBuffer stmp = new StringBuffer();
			// A frame starting 00 05 02 is shown as <hex> tokens, with byte 0x0A shown as <a>.
			// Anything else is cast to char byte by byte. dataLen is an end index, and at least
			// three bytes must exist from indx.
			if (bData[indx] == 0 && bData[indx + 1] == 5 && bData[indx + 2] == 2) {
				for (int i = indx; i < dataLen; i++) {								
					// to have it displayed in hex format
					int iValue = bData[i];
					stmp.append("<"+Integer.toHexString(iValue & 0xFF)+">");					
				}
			}
			else{
				
				for (int i = indx; i < dataLen; i++) {
					stmp.append((char) bData[i]);
				}								
			}
			
			return stmp.toString().trim();
		}
		catch(Exception e){
			SaveErrorInFile("convertByteToAscii2",e.toString());
		}
		return "";
	}	
	
	public String convertByteToAscii(byte[] bData, int indx,int dataLen,int pclassunit) {
		//metodo para convertir los bytes a texto hex separado por espacios
		try{
			StringBuffer stmp = new StringBuffer();
			int i=0;
			// Only a 00 05 02 frame starts at indx with a HEX::: prefix. Otherwise the scan starts
			// at 0, ignoring indx.
			if (bData[indx] == 0 && bData[indx + 1] == 5 && bData[indx + 2] == 2) {
				//para monitoreo dbg
				stmp.append("HEX:::");
				i=indx;
			}
			for (; i < dataLen; i++) {								
				// to have it displayed in hex format
				int iValue = bData[i];
				String VarData= Integer.toHexString(iValue & 0xFF); 
				// Two-digit tokens keep the positions that HexToString indexes: 0x05 becomes "05".
				if(VarData.length()<2){
					//si es un solo digito le agrego un 0, si es de 2 digitos perfecto
					VarData="0"+VarData;
				}
				stmp.append(VarData+" ");			
			}				
			return stmp.toString().trim();
		}
		catch(Exception e){
			SaveErrorInFile("convertByteToAscii",e.toString());
		}
		return "";
	}	
	
	public boolean isNumeric(String str)
	{
		//metodo para saber si una cadena es un numero entero o no
	  try
	  {
	    // Parses as int, so "3.5" and values outside the int range return false. Null also throws
	    // NumberFormatException and returns false.
	    Integer.parseInt(str);
	  }
	  catch(NumberFormatException nfe)
	  {
	    return false;
	  }
	  return true;
	}
	
	public void SaveErrorInFile(String pprocedure, String perror){
		//metodo para salvar Una cadena de texto en un archivo de errores, se indica el metodo y el errro
		String NombreArchivo="";
		// One error file per day under a relative Errores folder, with a backslash as separator.
		NombreArchivo="Errores\\"+DateNow("MM-dd-yyyy");
		//aca primero agrego todos los errores
		File inFile = new File(NombreArchivo+"_Errores.htm");
		File inFileError;
		
		try (FileWriter in = new FileWriter(inFile, true)) {
		    in.write("Error in class "+classname+" :: "+DateNow("HH:mm:ss")+"<br>");
		    in.write("Error in method "+pprocedure+" : "+perror);								    
		    in.write("<br> <hr>");
		}
		catch (Exception e) {
			//si falla, intento guardar el error en un archivo aparte
			try{
				// If the daily file cannot be written, a new file named down to the second is
				// tried, recording that first failure too.
				NombreArchivo="Errores\\"+DateNow("MM-dd-yyyy HH_mm_ss");
				inFileError = new File(NombreArchivo+"_Error_Masivo.txt");
			    try (FileWriter inerror = new FileWriter(inFileError, true)) {
				    inerror.write("Error in class "+classname+" :: "+DateNow("HH:mm:ss")+"\r\n");
				    inerror.write("Error in method "+pprocedure+" : "+perror);								    
				    inerror.write("\r\n\r\nSE GUARDO COMO MASIVO POR : "+e.toString());
				    inerror.write("\r\n***********************************************************************************\r\n");
			    }
			}
		    catch (Exception ee) {
		    	System.out.println("error al guardar el error del error");
		    }
		    System.err.println(e.toString());
		}
	}
	
	public String DateNow(String pFormat){
		//devuelve la fecha actual segun el formato indicado
	    SimpleDateFormat format = new SimpleDateFormat(pFormat); 
	    return format.format(new Date());
	}
	
	
	
	
}
