/*
 * Wraps a native routine loaded from the kcDecode library and offers a lazily created shared
 * instance whose put_KcDecode serializes native calls by locking that instance.
 */
package com.zalrara.base.common;

public class KeyEncrypt {
	
	
	 public native  String KcDecode(String xxKey,String strKey,int keylength,int memsize,int checksum,int magic)  ;
	 public synchronized  String put_KcDecode(String xxKey,String strKey,int keylength,int memsize,int checksum,int magic){
		 return KcDecode(xxKey, strKey, keylength, memsize, checksum, magic);
	 }
	 
	 public static KeyEncrypt Keyencrypt=null;
	 
	 /**
	  * Creates the instance on first call and returns that same object afterwards.
	  */
	 public static KeyEncrypt getInstance(){
		 if(Keyencrypt==null){
			 Keyencrypt=new  KeyEncrypt();
		 }
		 return Keyencrypt;
	 }
	 
	 static {
		  System.loadLibrary("kcDecode");
		}  

}
