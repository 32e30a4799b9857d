/*
 * Bridges Branch deep links to native game code. onCreate starts Branch for the application.
 * onStart stores the Activity and the clipboard service, then opens a session whose callback
 * passes a five-character levelId to native code. JNI_createLinkForUserLevel builds a short link
 * carrying a levelId and reports it through nativeLinkCreated, sending an empty string on failure.
 * JNI_copyLinkToClipboard puts a string on the clipboard. The JNI methods rely on the static
 * Activity and clipboard that onStart sets, so onStart must run first for links or copying to
 * work.
 */
package com.evromex.badland;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.BranchShortLinkBuilder;

import org.json.JSONObject;

public class BranchManager implements BranchManagerInterface {
	private static final String m_debugTag = "BranchManager";

	private static ClipboardManager m_clipboard;
	private static Activity m_parent = null;

	private static String m_lastGeneratedLink = "";

	public static final int DEFAULT_VALUE = 0;



	/////////////////////////// Non-native methods ///////////////////////////
	@Override
	public void onCreate(Application application)
	{
		// Init Branch
		Branch.getAutoInstance(application);
	}

	@Override
	public void onStart(final Activity parent)
	{
		// Store parent Activity
		m_parent = parent;
		if (m_parent == null) return;

		m_clipboard = (ClipboardManager)m_parent.getSystemService(Context.CLIPBOARD_SERVICE);

		Branch branch = Branch.getInstance();
		// With no Branch instance the session is skipped, but the clipboard fetched above still
		// works for copying.
		if (branch == null) return;

		branch.initSession(new Branch.BranchReferralInitListener()
		{
			@Override
			public void onInitFinished(JSONObject data, BranchError error)
			{
				if (error == null)
				{
					Log.d(m_debugTag, "deep link data: " + data.toString());

					// Did we launch with specific level?
					String levelId = null;
					if (data.has("levelId"))
					{
						try
						{
							levelId = data.getString("levelId");
						}
						catch (Exception e)
						{
							Log.e(m_debugTag, "could not get level id from data");
						}
						
						// Invite link + Level Id
						if (levelId != null && levelId.length() == 5)
						{							
							nativeLaunchedWithLevelId(levelId);
						}
					}
				}
			}}, m_parent.getIntent().getData(), m_parent);


	}


	/////////////////////////// Native methods ///////////////////////////
	private static native void nativeLaunchedWithLevelId(String levelId);
	private static native void nativeLinkCreated(String link);
	




	/////////////////////////// JNI methods ///////////////////////////
	public static void JNI_createLinkForUserLevel(String levelId)
	{
		// Without an Activity no builder can be made. Native code still gets a callback, with an
		// empty link, so it is never left waiting.
		if (m_parent == null)
		{
			Log.e(m_debugTag, "Branch create short url failed - parent activity NULL");

			m_lastGeneratedLink = "";
			nativeLinkCreated(m_lastGeneratedLink);


			return;
		}
		

		BranchShortLinkBuilder linkProperties = new BranchShortLinkBuilder(m_parent).addParameters("levelId", levelId);

		Branch.BranchLinkCreateListener linkCreateListener = new Branch.BranchLinkCreateListener()
		{
			@Override
			public void onLinkCreate(String url, BranchError error)
			{
				if (error != null)
				{
					Log.e(m_debugTag, "Branch create short url failed. Caused by -" + error.getMessage());

					m_lastGeneratedLink = "";
					nativeLinkCreated(m_lastGeneratedLink);
				}
				else
				{
					Log.d(m_debugTag, "Got a Branch URL " + url);

					m_lastGeneratedLink = url;

					nativeLinkCreated(m_lastGeneratedLink);
				}
			}
		};
		// The result arrives later in the listener. Both paths store the link in
		// m_lastGeneratedLink before notifying native code.
		linkProperties.generateShortUrl(linkCreateListener);
	}

	public static void JNI_copyLinkToClipboard(String url)
	{
		// Does nothing until onStart has fetched the clipboard service.
		if (m_clipboard != null)
		{
			 ClipData clip = ClipData.newPlainText("badland", url);
			 m_clipboard.setPrimaryClip(clip);
		}
	}
}
