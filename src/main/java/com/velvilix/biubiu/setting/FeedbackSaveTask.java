/*
 * Saves one feedback entry into the feedback table. Only when the insert succeeds does it notify
 * the manager and ask it to upload every unsent entry. The submit time is stored as the current
 * epoch milliseconds in text form.
 */
package com.velvilix.biubiu.setting;

import android.content.ContentValues;

import com.velvilix.biubiu.database.SettingDatabaseHelper;

final class FeedbackSaveTask implements Runnable {
	final FeedbackManager outer;
	final String category;
	final String email;
	final String content;
	FeedbackSaveTask (FeedbackManager outer, String category, String email, String content) {
		this.outer=outer;
		this.category=category;
		this.email=email;
		this.content=content;
	}
    public final void run()
    {   
    	boolean mIsSuccess=false;
        
        try{
        	ContentValues values = new ContentValues();
			values.put("category", this.category);
			values.put("email", this.email);
			values.put("content", this.content);
			String submitDate = (System.currentTimeMillis() + "");
			values.put("submit_date", submitDate);
			// An insert result above -1 counts as success. Any exception leaves the flag false, so
			// nothing is uploaded.
			if (SettingDatabaseHelper.getInstance().insertRecord(TABLE_NAME,"_id", values) > -1L) {
				FeedbackManager.onFeedbackChanged(outer);
				mIsSuccess=true;
				
			}
        }catch (Exception e){
        	// a feedback that could not be saved is dropped
        }

    	
    	if(mIsSuccess){
    		outer.submitUnsent();
    	}
    }
    private static final String TABLE_NAME="feedback";
}
