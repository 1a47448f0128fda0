/*
 * Builds a gazette search filter from three optional fields and opens the hit list with it. The
 * type field takes its id from the picker screen's result or from its own suggestions, which are
 * filled when a request answer reports the gazette-type list. The year and number fields are read
 * as typed. Server faults either restart sign-in through DashBoardActivity, show an alert, or show
 * the fault itself, and a bad-user answer sends the user to the login screen.
 */
package com.talrilin.mobijus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.talrilin.mobijus.utils.AlertDialogManager;
import com.talrilin.mobijus.utils.Common;
import com.talrilin.mobijus.utils.MobijusRequestHandler;
import com.talrilin.mobijus.utils.forms.AutoCompleteTextViewSoapList;

/**
 * Gazette search, reached from the text search's menu: gazette type (stored list 8, picker
 * StaticListActivity type 8), year and issue number, searched into JogszabalyListActivity.
 */
public class KozlonySearchActivity extends DefaultActivity implements MobijusRequestHandler {

	/**
	 * Holds the chosen type's id separately from its text; an id below zero means no type is
	 * chosen.
	 */
	private AutoCompleteTextViewSoapList acTxtKozlonyTipus;
	/**
	 * Sent as typed: no check for digits or range is made here.
	 */
	private EditText txtKozlonyEv;
	private EditText txtKozlonySzam;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kozlony_search);

		// This screen is passed in; when an answer for the gazette-type list arrives,
		// doOnSuccessRespose below refills the type suggestions.
		session.checkKozlonyList(this);

		acTxtKozlonyTipus = (AutoCompleteTextViewSoapList) findViewById(R.id.acTxtKozlonyTipus);
		txtKozlonyEv = (EditText) findViewById(R.id.txtKozlonyEv);
		txtKozlonySzam = (EditText) findViewById(R.id.txtKozlonySzam);

		((ImageView) findViewById(R.id.imgvKozlonyTipus)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(KozlonySearchActivity.this, StaticListActivity.class);
				intent.putExtra("listaTipus", Common.TYPE_KOZLONY_TIUPS_LISTA);
				// The request code is the list type itself, so onActivityResult matches the
				// picker's answer by the same constant.
				startActivityForResult(intent, Common.TYPE_KOZLONY_TIUPS_LISTA);
			}
		});

		((Button) findViewById(R.id.btnKozlonyKereses)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToJogszabalyList();
			}
		});

		((Button) findViewById(R.id.btnKozlonyMezokTorlese)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				acTxtKozlonyTipus.setText("");
				// Resetting to -1 matters: the empty-form check and the filter both read only the
				// selected id, not the text.
				acTxtKozlonyTipus.setSelectedID(-1);
				txtKozlonyEv.setText("");
				txtKozlonySzam.setText("");
			}
		});
	}

	/**
	 * Example filter: "search=gazette##joutyp=1##jouyea=2023##joudt=12"; empty fields are left out.
	 */
	private void goToJogszabalyList() {
		// A search needs at least one condition; with no type chosen and both text fields empty
		// only the alert shows and nothing opens.
		if (acTxtKozlonyTipus.getSelectedID() < 0 && txtKozlonyEv.getText().length() < 1 && txtKozlonySzam.getText().length() < 1) {
			AlertDialogManager.showAlertDialog(this, null, getString(R.string.alert_toltson_ki_szuro_feltetelt), false);
			return;
		}
		StringBuilder query = new StringBuilder("search=gazette");
		// Any id from 0 up counts as chosen, so id 0 is sent.
		if (acTxtKozlonyTipus.getSelectedID() > -1) {
			query.append("##" + Common.KOZLONY_TIPUS + "=" + acTxtKozlonyTipus.getSelectedID());
		}
		if (txtKozlonyEv.getText().length() > 0) {
			query.append("##" + Common.KOZLONYEV_TIPUS + "=" + txtKozlonyEv.getText().toString());
		}
		if (txtKozlonySzam.getText().length() > 0) {
			query.append("##" + Common.KOZLONYSZAM_TIPUS + "=" + txtKozlonySzam.getText().toString());
		}
		Intent intent = new Intent(this, JogszabalyListActivity.class);
		intent.putExtra(JogszabalyListActivity.FILTER_JOSZABALY, query.toString());
		// Marks the list as a hit list for this filter rather than another list kind.
		intent.putExtra(JogszabalyListActivity.FILTER_LIST_TYPE, JogszabalyListActivity.TYPE_TALALATI);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the picker was left without a choice, and the type field then keeps
		// its value.
		if (requestCode == Common.TYPE_KOZLONY_TIUPS_LISTA && data != null && data.hasExtra(Common.STATIC_LIST_RESULT_ID)) {
			// The picker answers "id#text".
			String[] strs = data.getStringExtra(Common.STATIC_LIST_RESULT_ID).split("#");
			// The answer must hold a '#' and an integer before it, or these two lines throw.
			acTxtKozlonyTipus.setText(strs[1]);
			acTxtKozlonyTipus.setSelectedID(Integer.parseInt(strs[0]));
			// Setting the text can open the field's suggestion drop-down, so it is closed again.
			acTxtKozlonyTipus.dismissDropDown();
		}
	}

	@Override
	public void doOnSuccessRespose(Object... params) {
		Common.dissmissDialog();
		// The type arrives boxed in params[0]; only an Integer equal to the gazette list type
		// matches, other answers just close the dialog.
		if (params.length > 0 && Integer.valueOf(Common.TYPE_KOZLONY_TIUPS_LISTA).equals(params[0])) {
			acTxtKozlonyTipus.fillAutoComplete();
		}
	}

	@Override
	public void doOnUnsuccessResponse(Object... params) {
		Common.dissmissDialog();
		// Only the bad-user status leads anywhere; other refusals leave the screen as it is.
		if (params.length > 0 && Integer.valueOf(Common.STATUS_BAD_USER).equals(params[0])) {
			goToLoginBadUser(this);
		}
	}

	@Override
	public void handleError(int dialogBoxType, int titleResID, int messageResID) {
		putErrorDialogBox(dialogBoxType, this, titleResID, messageResID);
	}

	@Override
	public void handleKSOAPFault(String faultString, String faultCode) {
		// The session code matches as a substring, the access code only exactly (ignoring case);
		// faultCode must not be null.
		if (faultCode.contains(Common.FAULT_CODE_SESSION)) {
			// DashBoardActivity signs in again with the stored login to get a new session.
			startActivity(new Intent(this, DashBoardActivity.class));
		} else if (faultCode.equalsIgnoreCase(Common.FAULT_CODE_ACCESS)) {
			AlertDialogManager.showAlertDialog(this, null, getString(R.string.alert_nincs_jogosultsaga), false);
		} else {
			// Any other fault shows its code in the title, e.g. title text followed by
			// "(ns1:SERVER)".
			AlertDialogManager.showAlertDialog(this, getString(R.string.alert_hiba) + "(" + faultCode + ")", faultString, false);
		}
	}

	@Override
	public void putTitleProgressDialog() {
		// Title shown while a request of this screen runs.
		Common.showDialog(this, "", getString(R.string.label_letoltes));
	}

	@Override
	public void handelAlert(int titleResID, int messageResID, boolean status) {
		// A resource id of 0 means no title or no message, passed on as null.
		AlertDialogManager.showAlertDialog(this, titleResID != 0 ? getString(titleResID) : null,
				messageResID != 0 ? getString(messageResID) : null, status);
	}

	@Override
	public void cleanupTask() {
		// Drops the application-wide reference to the request once it is done.
		if (MobijusApplication.async != null) {
			MobijusApplication.async = null;
		}
	}
}
