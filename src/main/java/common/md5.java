/*
 * Turns a string into its MD5 digest as 32 lowercase hex characters, taking the string's bytes in
 * the platform default charset.
 */
package common;

import java.security.MessageDigest;

class md5 {

 static String to_md5(String s) { // Kodiert ein String in MD5
    String hex = "";
    try
      {
    	MessageDigest md = MessageDigest.getInstance("MD5");
        md.reset();
        md.update(s.getBytes());
        byte [] b = md.digest();
        for(int i=0; i<b.length; i++) hex +=byte2hex(b[i]);
      }
        catch(Exception e) {
        	System.out.println("MD5 nicht implementiert!");
          // Callers get null when the MD5 algorithm is unavailable.
          return null;
        }
        return hex;
  }

static String byte2hex(byte b) { //Wandelt ein Byte in einen Hexstring
  	char[] hex="0123456789abcdef".toCharArray();
  	// Adding 256 makes negative bytes positive, so -1 becomes 255 and yields ff; for 5, 261 gives
  	// a low digit of 5 and the %16 on the high part removes the extra 256, giving 05.
  	int bb=b+256;
  	int b2=bb%16; int b1=((bb-b2)/16)%16;
  	return ""+hex[b1]+hex[b2];
  }
}
