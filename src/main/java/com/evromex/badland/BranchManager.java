package com.evromex.badland;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import io.branch.referral.b_2;
import io.branch.referral.f_2;

import l5.a_2;

import org.json.JSONObject;

/**
 * Deep-link bridge to native code. All state is static, so the JNI methods use whatever activity
 * the last onStart call stored.
 */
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
		b_2.X(application);
	}

	@Override
	public void onStart(final Activity parent)
	{
		// Store parent Activity
		m_parent = parent;
		// Without an activity the clipboard and the session callback stay unset. Link requests
		// then report an empty link and clipboard copies do nothing.
		if (m_parent == null) return;

		m_clipboard = (ClipboardManager)m_parent.getSystemService(Context.CLIPBOARD_SERVICE);

		b_2 branch = b_2.e0();
		if (branch == null) return;

		branch.u0(new b_2.f_2()
		{
			@Override
			public void onInitFinished(JSONObject data, c4.b_2 error)
			{
				// On error nothing is sent to native code, so the game starts without a level.
				if (error == null)
				{
					a_2.d(m_debugTag, "deep link data: " + data.toString());

					// Did we launch with specific level?
					String levelId = null;
					// A missing key, a value that cannot be read as a string, or an id that is not
					// exactly five characters leaves the launch without a level.
					if (data.has("levelId"))
					{
						try
						{
							levelId = data.getString("levelId");
						}
						catch (Exception e)
						{
							a_2.b(m_debugTag, "could not get level id from data");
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
		// Failure is reported as an empty string through the same nativeLinkCreated call as
		// success, so native code only has to handle one result.
		if (m_parent == null)
		{
			a_2.b(m_debugTag, "Branch create short url failed - parent activity NULL");

			m_lastGeneratedLink = "";
			nativeLinkCreated(m_lastGeneratedLink);


			return;
		}
		

		f_2 linkProperties = (f_2) new f_2(m_parent).a("levelId", levelId);

		b_2.d_2 genlLinkListener = new b_2.d_2()
		{
			@Override
			public void onLinkCreate(String url, c4.b_2 error)
			{
				if (error != null)
				{
					a_2.b(m_debugTag, "Branch create short url failed. Caused by -" + error.a());

					m_lastGeneratedLink = "";
					nativeLinkCreated(m_lastGeneratedLink);
				}
				else
				{
					a_2.d(m_debugTag, "Got a Branch URL " + url);

					m_lastGeneratedLink = url;

					nativeLinkCreated(m_lastGeneratedLink);
				}
			}
		};
		linkProperties.d(genlLinkListener);
	}

	public static void JNI_copyLinkToClipboard(String url)
	{
		// This stays null until onStart has run with an activity, so earlier copies are dropped
		// silently.
		if (m_clipboard != null)
		{
			 ClipData clip = ClipData.newPlainText("badland", url);
			 m_clipboard.setPrimaryClip(clip);
		}
	}
}
