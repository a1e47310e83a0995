/*
 * Uploads every stored feedback row to the feedback endpoint, one form-encoded POST per row. Each
 * row the server accepts is deleted, and the loop stops at the first rejection or error. A run
 * with no failure notifies the manager and closes the database. A failed run reschedules the
 * manager's retry task on its executor while the shared attempts counter is below 3, leaving the
 * database open.
 */
package com.velvilix.biubiu.setting;

import android.database.Cursor;

import com.velvilix.biubiu.BiuBiuApplication;
import com.velvilix.biubiu.config.ApiUrls;
import com.velvilix.biubiu.database.SettingDatabaseHelper;
import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.sdk.Analytics;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

final class UnsentFeedbackTask implements Runnable {
	final FeedbackManager outer;
	UnsentFeedbackTask (FeedbackManager outer) {
		this.outer=outer;
	}
    public final void run()
    {
        // Starts true, so a missing cursor or an empty table still counts as success.
        boolean success = true;
        // The counter lives on the manager and grows on every run, success or not. Starting from
        // 0, the third failed run is the first that no longer retries.
        this.outer.attempts = (1 + this.outer.attempts);
        SettingDatabaseHelper databaseHelper = SettingDatabaseHelper.getInstance();
        Cursor cursor = databaseHelper.queryRecords("feedback", null, null, null);
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try
        {
            if ((cursor != null) && (cursor.moveToFirst()))
            {
                int categoryIndex = cursor.getColumnIndexOrThrow("category");
                int contentIndex = cursor.getColumnIndexOrThrow("content");
                int emailIndex = cursor.getColumnIndexOrThrow("email");
                int submitDateIndex = cursor.getColumnIndexOrThrow("submit_date");
                
                int idIndex = cursor.getColumnIndexOrThrow("_id");
                // One request object is reused for all rows. Its body and device header are
                // replaced before each send.
                HttpPost httpPost = new HttpPost(ApiUrls.FEEDBACK_URL);
                do
                {
                	long recordId = cursor.getLong(idIndex);
                	List parameters = new ArrayList();
                	parameters.add(new BasicNameValuePair("content", cursor.getString(contentIndex)));
                	parameters.add(new BasicNameValuePair("email", cursor.getString(emailIndex)));
        	        parameters.add(new BasicNameValuePair("submit_date", cursor.getString(submitDateIndex)));
        	        parameters.add(new BasicNameValuePair("category", cursor.getString(categoryIndex)));
        	        
    	        	httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
    	        	httpPost.setHeader("device", Analytics.getDeviceId());
    	        	Logger.debug("ttfsa", "httpResponse---<");
    	        	HttpResponse httpResponse = httpClient.execute(httpPost);
    	        	Logger.debug("ttfsa", "httpResponse---->"+httpResponse.getStatusLine().getStatusCode());
    	        	// Any status other than 200 leaves the current row and all later rows stored
    	        	// for a later run.
    	        	if(httpResponse.getStatusLine().getStatusCode() == 200)
    	        	{
    	        		HttpEntity httpEntity = httpResponse.getEntity();
    	        		String responseBody = EntityUtils.toString(httpEntity);
    	        		JSONObject jsonObject = new JSONObject(responseBody);
    	        		// The numeric code is compared as text, so only a code of exactly 0
    	        		// deletes the row. A code of 1 or -1 ends the loop.
    	        		String code = jsonObject.getInt("code")+"";
    	        		if(code.equals("0"))
    	        		{
            	       		//请求成功，删除对应记录
    		        		SettingDatabaseHelper.getInstance().deleteRecord("feedback", "_id=" + recordId, null);
    		        		success=true;
    		        		Analytics.onEvent(BiuBiuApplication.getContext(),"Cloak+ settings","suc_send feedback");
    	        		}
    	        		else
    	        		{
    	        			// stop at the first rejected record
    	        			success = false;
    	        			break;
    	        		}
    	        		
    	        	}
    	        	else
    	        	{
    	        		success=false;
    	        		break;
    	        	}
                	if(!cursor.moveToNext())
                		break;
                }while(true);
            }
        }
        catch (Exception e)
        {
        	// Missing columns, network failures and malformed or code-less JSON all land here and
        	// mark the run failed.
        	success = false;
        	e.printStackTrace();
        }
        finally
        {
        	if (cursor != null)
        		cursor.close();
        	// The cursor and client connections are released whatever the outcome, before any
        	// retry is scheduled.
        	httpClient.getConnectionManager().shutdown();
        }	
        if (success)
        {
        	FeedbackManager.onFeedbackChanged(this.outer);
        }
    	else if (this.outer.attempts < 3)
        {
    		// retry without closing the database
           	 outer.executor.execute(outer.retryTask);
           	 return;
        }
        databaseHelper.close();
    }
}
