/*
 * Loads the highlight color and short phone-type labels from resources into static fields when
 * initLabels is called, so list rows can use them without a Context.
 */
package com.dalromex.five7.contacts;

import android.content.Context;
import android.content.res.Resources;

import com.dalromex.five7.R;

class ContactStrings
{
	static int			selectedTextColor;
	private static String	sipLabel, workLabel, mobileLabel, homeLabel, otherLabel;
	private static boolean	initialized	= false;

	static void initLabels(Context context)
	{
		if (!initialized)
		{
			Resources res = context.getResources();
			// ContactsListItem reads this color when it highlights filter matches in a contact
			// name.
			selectedTextColor = res.getColor(R.color.contact_list_text_sel);
			sipLabel = context.getString(R.string.phone_type_sip_uri_short);
			mobileLabel = context.getString(R.string.phone_type_mobile_short);
			homeLabel = context.getString(R.string.phone_type_home_short);
			workLabel = context.getString(R.string.phone_type_work_short);
			otherLabel = context.getString(R.string.phone_type_other_short);
		}
	}

}
