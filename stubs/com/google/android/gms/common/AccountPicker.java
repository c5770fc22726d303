/*
 * Stand-in for Google Play services (not served here): the intent of the account chooser. The
 * chooser itself is the host's part: it answers RESULT_OK with AccountManager.KEY_ACCOUNT_NAME.
 */
package com.google.android.gms.common;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public final class AccountPicker
{
	public static final String ACTION_CHOOSE_ACCOUNT = "com.google.android.gms.common.account.CHOOSE_ACCOUNT";

	public static Intent newChooseAccountIntent( Account selectedAccount,
			ArrayList<Account> allowableAccounts, String[] allowableAccountTypes,
			boolean alwaysPromptForAccount, String descriptionOverrideText,
			String addAccountAuthTokenType, String[] addAccountRequiredFeatures,
			Bundle addAccountOptions )
	{
		Intent intent = new Intent( ACTION_CHOOSE_ACCOUNT );
		intent.putExtra( "selectedAccount", selectedAccount );
		intent.putExtra( "allowableAccountTypes", allowableAccountTypes );
		return intent;
	}
}
