/*
 * Holds one setting as group, name, scope and value strings, plus a scope parameter.
 */
package gr.selratro.onikolas.CMSQLite;

import android.util.Log;

/**
 * Keeps information for general settings 
 */
public class CMSetting {
	public int    id; 
	public String group;
	public String name; 
	public String scope;
	public String scope_param;
	public String value; 
	
	/**
	 * Only scope_param is set here, to "0". The full constructor takes it as given.
	 */
	public CMSetting(){
		scope_param 	= "0";
	}
	
	public CMSetting(int id, String group, String name, String scope,String scope_param, String value){
		this.id 		= id; 
		this.group 		= group;
		this.name 		= name; 
		this.scope 		= scope;
		this.scope_param= scope_param;
		this.value 		= value;
	}
	
	public void printSetting(){
		Log.d("CM Delivery APi","Settings: |" + group + "| |" + name + "| " + value);
	}
}
