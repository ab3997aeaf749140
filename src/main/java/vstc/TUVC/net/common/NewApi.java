/*
 * Posts part add, show and delete requests for a device as UTF-8 JSON bodies and hands back the
 * raw reply text. Each call merges its arguments with LoginData.LOGIN_SUCESS_AUTHKEY_NEW, sends
 * them to NewURL2 plus a fixed path on a client of its own, and returns the body only on HTTP 200.
 * Any other status, and any exception, gives null. The class also holds result-code constants and
 * a static ErrResultAllInterface slot.
 */
package vstc.TUVC.net.common;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import vstc.TUVC.data.LoginData;
import vstc.TUVC.utilss.ErrResultAllInterface;
import vstc.TUVC.utilss.LogTools;

public class NewApi {
	public static final String NewURL2 = "https://api.cloudcam.example/2";
	public final static String GUID = "{YOUR_APP_GUID}";
	private final static String login_first = "/login/common";
	public static final int  NEW_WEB_RET_CODE_SUCESS          		= 1;               // 请求成功  
	/**
	 * There are two distinct success values: NEW_WEB_RET_CODE_SUCESS is 1 and
	 * NEW_WEB_ERROR_CODE_SUCESS is 0, so the two must not be swapped in a comparison.
	 */
	public static final int  NEW_WEB_ERROR_CODE_SUCESS   			= 0;
	public static final int  NEW_WEB_ERROR_CODE_NOTEXIST_ACCOUNT   	= 4044;
	public static final int  NEW_WEB_ERROR_CODE_WRONGPWD   			= 4142;
	public static final int  NEW_WEB_ERROR_CODE_LOGINONTHER   		= 4052;	//异地登录
	/**
	 * This is one static slot for the whole process; each setErrResultAllInterface call replaces
	 * the previous value, so the last caller wins.
	 */
	public static ErrResultAllInterface errResultAllInterface;
	public static void setErrResultAllInterface(ErrResultAllInterface errResultAllInterface) {
		NewApi.errResultAllInterface = errResultAllInterface;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	//新网络相关
    public static String partAdd2New(String name, String type, String mum,  
    		String libid, String mac, String uid){
    	// The client is created outside the try so the finally block can shut it down on every
    	// path, including when building the JSON or executing the request throws.
    	DefaultHttpClient client = new DefaultHttpClient();
    	try{
    		String url = NewURL2 + "/device/parts/add" ;
    		HttpPost httpPost = new HttpPost( url );

    		JSONObject param = new JSONObject();
	        
    		param.put("name", name);
 	        param.put("type", type);
		    param.put("mum", mum);
		    param.put("libid", libid);
		    param.put("mac", mac);
		    param.put("uid", uid);
		    // The authkey is read at call time, so whatever LoginData holds at that moment is what
		    // gets sent.
		    param.put("authkey", LoginData.LOGIN_SUCESS_AUTHKEY_NEW);

	        StringEntity se = new StringEntity(param.toString(), HTTP.UTF_8);//解决中文乱码问题  
	        httpPost.setEntity(se);  
	        // A new client is built per call and shut down after it, so no connection or cookie
	        // state is shared between requests.
	        HttpResponse httpResponse = client.execute(httpPost);  
	        if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){  
	        	// The body is read here, before the finally block shuts the connection manager
	        	// down and releases the stream.
	        	String retSrc = EntityUtils.toString(httpResponse.getEntity());
	        	LogTools.api("part add" + retSrc);
				return retSrc;
	        }  
		 }
	     catch(Exception e){
			 e.printStackTrace();
	     }
	     finally{
	    	 client.getConnectionManager().shutdown();
	     }
    	// This is reached both for non-200 statuses and after exceptions, so null does not tell
    	// the caller which failure occurred.
    	return null;
    }

    public static String partShow2New(String uid){
    	DefaultHttpClient client = new DefaultHttpClient();
    	try{
    		String url = NewURL2 + "/device/parts/show" ;
    		HttpPost httpPost = new HttpPost( url );

    		JSONObject param = new JSONObject();
    	    param.put("uid", uid);
		    param.put("authkey", LoginData.LOGIN_SUCESS_AUTHKEY_NEW);

		    // Unlike the add call, this one logs the outgoing JSON before sending it, and then
		    // logs the reply on success.
		    LogTools.api("part show" + param.toString());
	        StringEntity se = new StringEntity(param.toString(), HTTP.UTF_8);//解决中文乱码问题  
	        httpPost.setEntity(se);  
	        HttpResponse httpResponse = client.execute(httpPost);  
	        if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){  
	        	String retSrc = EntityUtils.toString(httpResponse.getEntity());
	        	LogTools.api("part show" + retSrc);
				return retSrc;
	        }
	  
		 }
	     catch(Exception e){
			 e.printStackTrace();
	     }
	     finally{
	    	 client.getConnectionManager().shutdown();
	     }
    	return null;
    }

    /**
     * A part is identified for deletion by uid and name; the request is logged, and so is the
     * reply on a 200.
     */
    public static String partDelete2New(String uid, String name){
    	DefaultHttpClient client = new DefaultHttpClient();
    	try{
    		String url = NewURL2 + "/device/parts/delete" ;
    		HttpPost httpPost = new HttpPost( url );

    		JSONObject param = new JSONObject();
	        
    		param.put("name", name);
	        param.put("uid", uid);
		    param.put("authkey", LoginData.LOGIN_SUCESS_AUTHKEY_NEW);

		    LogTools.api("part delete" + param.toString());
			
	        StringEntity se = new StringEntity(param.toString(), HTTP.UTF_8);//解决中文乱码问题  
	        httpPost.setEntity(se);  
	        HttpResponse httpResponse = client.execute(httpPost);  
	        if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){  
	        	String retSrc = EntityUtils.toString(httpResponse.getEntity());
	        	LogTools.api("part delete" + retSrc);
				return retSrc;
	        }
		 }
	     catch(Exception e){
			 e.printStackTrace();
	     }
	     finally{
	    	 client.getConnectionManager().shutdown();
	     }
    	return null;
    }
}
