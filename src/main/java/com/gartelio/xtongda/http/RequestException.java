/*
 * Checked exception that carries only an integer error code, read back with getEcode.
 */
package com.gartelio.xtongda.http;

public class RequestException extends Exception {

	private static final long serialVersionUID = 1L;
	
	private int ecode;
	public RequestException(int ecode){
	    this.ecode=ecode;
	 }
	 
	 public int getEcode(){
		 return ecode;
	 }
}
