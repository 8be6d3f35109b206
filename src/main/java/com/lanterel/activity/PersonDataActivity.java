/*
 * Loads the signed-in user's profile by repeating the login call with the stored username and
 * password, fills the form from that reply, and posts edits to the updateUser endpoint. Both
 * replies arrive on one handler and are told apart by msg.what: 2 is the login reply, parsed into
 * LoginData, and any other value is the save reply, judged by its status. A successful save closes
 * the screen.
 */
package com.lanterel.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lanterel.model.LoginData;
import com.lanterel.utils.Constants;
import com.lanterel.utils.UploadUtils;
import com.project.daydaycar.R;

import org.json.JSONException;
import org.json.JSONObject;

/** The signed-in user's nickname, sex, age, constellation and signature, to edit and save. */
public class PersonDataActivity extends Activity {
	private SharedPreferences sp;
	private EditText nicknameEt, ageEt, constellationEt, signatureEt;
	private Spinner sexSp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_data);
		sp = getSharedPreferences("user_info", MODE_PRIVATE);
		nicknameEt = (EditText) findViewById(R.id.person_nickname);
		sexSp = (Spinner) findViewById(R.id.person_sex);
		ageEt = (EditText) findViewById(R.id.person_age);
		constellationEt = (EditText) findViewById(R.id.person_constellation);
		signatureEt = (EditText) findViewById(R.id.person_signature);
		findViewById(R.id.person_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		findViewById(R.id.person_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The login reply holds the user's data.
		UploadUtils.doLogin(sp.getString("username", ""), sp.getString("password", ""), handler, 2);
	}

	private void save() {
		String nickname = nicknameEt.getText().toString().trim();
		// Only the nickname is required; age, constellation and signature may be sent as empty
		// strings.
		if (nickname.length() == 0) {
			Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			JSONObject param = new JSONObject();
			// The stored sign-in username is sent as the userid.
			param.put("userid", sp.getString("username", ""));
			param.put("nickname", nickname);
			// The spinner's selected entry is sent as it is. Loading selects entry 1 for 女 and
			// entry 0 for anything else, so the order of the spinner's entries decides which sex
			// is saved back.
			param.put("sex", sexSp.getSelectedItem());
			param.put("age", ageEt.getText().toString().trim());
			param.put("constellation", constellationEt.getText().toString().trim());
			param.put("signature", signatureEt.getText().toString().trim());
			// The final 1 marks the reply as a save in the handler below.
			UploadUtils.doPost(Constants.BASE + "ofUserController/updateUser", handler, param, 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String response = msg.obj.toString();
			// This 2 matches the one passed to doLogin in onCreate.
			if (msg.what == 2) {
				LoginData data = JSON.parseObject(response, LoginData.class);
				nicknameEt.setText(data.getNickname());
				// A sex of null, or any value other than 女, selects the first entry.
				sexSp.setSelection("女".equals(data.getSex()) ? 1 : 0);
				ageEt.setText(data.getAge());
				constellationEt.setText(data.getConstellation());
				signatureEt.setText(data.getSignature());
			} else if ("2".equals(JSON.parseObject(response).getString("status"))) {
				Toast.makeText(PersonDataActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(PersonDataActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
