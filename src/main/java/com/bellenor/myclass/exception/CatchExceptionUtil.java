/*
 * Installs a process-wide handler for uncaught exceptions, built as a lazily created singleton
 * that keeps the context from its first getInstance call. When that context is an MCApplication,
 * the handler calls exitApplication and then starts ExceptionActivity in a new task, passing a
 * short failure summary as the "Exception" extra. For any other context it returns without doing
 * anything.
 */
package com.bellenor.myclass.exception;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.bellenor.myclass.app.MCApplication;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;

public class CatchExceptionUtil {
	
	public static void catchException(Context context){
		Thread.setDefaultUncaughtExceptionHandler(CatchExceptionHandler.getInstance(context));
	}
	
	private  static  class CatchExceptionHandler implements Thread.UncaughtExceptionHandler{
		 private static Context mContext;
		 private static CatchExceptionHandler mHandler = null;
		 
		/**
		 * Only the call that creates the handler stores its context; a later call with another
		 * context returns the existing handler unchanged.
		 */
		public static  synchronized CatchExceptionHandler getInstance(Context context){
			if(mHandler == null){
				mHandler = new CatchExceptionHandler();
				mContext=context;
			}
			return mHandler;
		}

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			if (mContext instanceof MCApplication) {
				((MCApplication) mContext).exitApplication();
				Intent intent = new Intent(mContext, ExceptionActivity.class);
				intent.putExtra("Exception", getTraceInfo(ex).toString());
				// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from an
				// application context rather than from an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(intent);
			}
		}

		public static StringBuffer getTraceInfo(Throwable e){
			StringBuffer sb=new StringBuffer();
			// report the cause when there is one, otherwise the exception itself
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			StackTraceElement[] stacks=cause.getStackTrace();
			// Runs once, so the summary holds only the top frame of the chosen throwable plus its
			// toString, and causes deeper than the first are not followed.
			for (int i = 0; i < 1; i++) {
				sb.append("class: \n").append(stacks[i].getClassName())
				.append(";")
				.append("\n")
				.append("method:")
				.append("\n")
				.append(stacks[i].getMethodName())
				.append(";")
				.append("\n")
				.append("line: ")
				.append("\n")
				.append(stacks[i].getLineNumber())
				.append(";")
				.append("\n")
				.append("Exception: ")
				.append("\n")
				.append(cause.toString());
			}
			return sb;
		}
		
	
		private String getErrorInfo(Throwable throwable) {
			Writer writer = new StringWriter();
			PrintWriter pw = new PrintWriter(writer);
			throwable.printStackTrace(pw);
			pw.close();
			String error = writer.toString();
			return error;
		}

		private String getMobileInfo() {
			StringBuffer sb = new StringBuffer();
			try {
				// Reads every field declared on Build with a null receiver, giving one name=value
				// line per static field; an exception ends the loop and keeps the lines built so
				// far.
				Field[] fields = Build.class.getDeclaredFields();
				for (Field field : fields) {
					field.setAccessible(true);
					String name = field.getName();
					String value = field.get(null).toString();
					sb.append(name + "=" + value);
					sb.append("\n");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return sb.toString();
		}
	}
	
}
