/*
 * Shows the phone's contacts as a checkable list grouped under letters and sends an SMS invitation
 * to the checked numbers. onCreate sets up the views and starts a worker thread that reads every
 * phone number into persons, then posts message 1. On the main thread, the handler sorts those
 * contacts into newPersons with one-letter header rows, sizes checkedFlags to match, maps each
 * index letter to its header position in selector, and refreshes the adapter. The side index bar
 * is built on the first pre-draw and scrolls the list through selector. The confirm button joins
 * the checked rows' phones into the SMS address.
 */
package com.dalralin.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dalralin.R;
import com.dalralin.bean.ContactsPerson;
import com.dalralin.common.CommonAdapter;
import com.dalralin.common.ViewHolder;
import com.dalralin.utils.ChineseTransferUtils;
import com.dalralin.utils.CommonUtils;
import com.dalralin.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@ContentView(R.layout.fragment_news_contacts_friends)
@SuppressLint(value = "NewApi")
public class ContactFriendsActivity extends BaseActivity {
	
	/**
	 * The three header views are filled by ViewUtils.inject in onCreate, so they are null before
	 * that call.
	 */
	@ViewInject(R.id.common_left)
	public ImageView ivBack;
	@ViewInject(R.id.common_title)
	public TextView tvTitle;
	@ViewInject(R.id.common_right_text)
	public TextView tvOk;
	
	private CommonAdapter<ContactsPerson> adapter ;
	/**
	 * One flag per entry of newPersons, at the same index. It is null until sortList creates it,
	 * and every reader indexes it with a newPersons position.
	 */
	private ArrayList<Boolean> checkedFlags;
	
	// 首字母按字母顺序排列
	private static final String[] indexStr = { "☆","A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
		"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
		"Y", "Z", "#"}; 
	/**
	 * Maps an index letter to the adapter position of that letter's header row. Letters with no
	 * contacts have no key, so touching them shows the letter without scrolling.
	 */
	private HashMap<String, Integer> selector = new HashMap<String, Integer>(); 
	/**
	 * Raw contacts as the worker thread reads them, with normalized numbers and in query order.
	 */
	private List<ContactsPerson> persons = new ArrayList<ContactsPerson>(); 
	/**
	 * Display list of header entries (a one-letter or "#" name), each followed by its contacts. It
	 * drives the adapter, getRowType and checkedFlags.
	 */
	private List<ContactsPerson> newPersons = new ArrayList<ContactsPerson>();
	private ListView listView;
	private TextView txCenter;
	/**
	 * Pixel height of one index letter: the bar's measured height divided by the 28 entries of
	 * indexStr.
	 */
	private int height;
	private LinearLayout layoutIndex;
	private boolean isIndexBuilt = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This call sets the layout named in @ContentView, so the findViewById calls below must
		// come after it.
		ViewUtils.inject(this);
		listView = findViewById(R.id.contacts_friends_listview);
		txCenter = findViewById(R.id.contacts_friends_tv_center);
		layoutIndex = findViewById(R.id.contacts_friends_linearlayout);
		initIndexBar();
		initListView();
		initHead();
		// The contacts query runs off the main thread, and its result reaches the UI only through
		// the handler message.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getPhoneContacts();
			}
		}).start();
		
	}

	private void initHead() {
		ivBack.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);
		tvOk.setVisibility(View.VISIBLE);
		tvTitle.setText("邀请好友");
		tvOk.setText("确定");
	}

	@OnClick({R.id.common_left,R.id.common_right_text})
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.common_left:
			
			finishTheActivity();
			break;
		case R.id.common_right_text:
			//确定
			int count = newPersons.size(); 
			// Collects the phone of every checked row, each followed by ";", so two checked
			// numbers 111 and 222 give "111;222;". An empty buffer means nothing was checked.
			StringBuffer mobile = new StringBuffer();
			for (int i = 0; i < count; i++) {
				if(checkedFlags.get(i))
				mobile.append(newPersons.get(i).getPhone()+";");
			}
			if(mobile.toString().isEmpty()){
				ToastUtil.show(getApplicationContext(), "请选择要邀请的联系人");
				return;
			}
			// An ACTION_VIEW intent of the SMS type with "address" and "sms_body" extras opens the
			// messaging app with recipients and text filled in.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.putExtra("address", mobile.toString());
			intent.putExtra("sms_body", "迈信金融!!!"); 
			intent.setType("vnd.android-dir/mms-sms");
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	/**
	 * The index bar's height is only known after layout, so the letters are built in the first
	 * pre-draw pass; isIndexBuilt keeps that to once, and returning true lets drawing go on.
	 */
	private void initIndexBar() {
		ViewTreeObserver vto = layoutIndex.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (isIndexBuilt) {
					return true;
				} else {
					// Example: a 560-pixel bar over 28 entries gives 20 pixels per letter.
					height = layoutIndex.getMeasuredHeight() / indexStr.length;
					drawIndexView();
					isIndexBuilt = true;
				}
				return true;
			}
		});

	}

	/**
	 * 绘制索引列表
	 */
	public void drawIndexView() {
		// All letters share one params object with that fixed height, so the touch math in onTouch
		// lines up with the drawn rows.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, height);

		for (int i = 0; i < indexStr.length; i++) {
			final TextView tv = new TextView(this);
			tv.setLayoutParams(params);
			tv.setText(indexStr[i]);
			tv.setPadding(10, 0, 10, 0);
			tv.setTextSize(12);
			layoutIndex.addView(tv);
			layoutIndex.setOnTouchListener(new View.OnTouchListener() {
				@SuppressLint("ClickableViewAccessibility")
				public boolean onTouch(View v, MotionEvent event) {
					float y = event.getY();// 触点Y坐标
					// The touched row is y over the row height: with 20-pixel rows, y = 45 gives
					// index 2, which is "B".
					int index = (int) (y / height);
					if (index > -1 && index < indexStr.length) {// 防止越界
						String key = indexStr[index];
						if (selector.containsKey(key)) {
							int pos = selector.get(key);
							// Header views sit above the data rows, so their count is added to
							// reach the right adapter position.
							if (listView.getHeaderViewsCount() > 0) {
								listView.setSelectionFromTop( listView.getHeaderViewsCount()+pos,0);// 定位ListView
							} else {
								listView.setSelectionFromTop(pos, 0);// 定位ListView
							}
							txCenter.setVisibility(View.VISIBLE);
							txCenter.setText(indexStr[index]);
						} else {
							txCenter.setVisibility(View.VISIBLE);
							txCenter.setText(indexStr[index]);
						}
					}
					// The index lookup above runs for every event, so dragging keeps the center
					// letter current. Down darkens the bar, and up clears it and hides the letter.
					// Returning true keeps move and up events coming to this listener.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						layoutIndex.setBackgroundColor(Color
								.parseColor("#606060"));
						txCenter.setVisibility(View.VISIBLE);
						break;
					case MotionEvent.ACTION_UP:
						layoutIndex.setBackgroundColor(Color
								.parseColor("#00ffffff"));
						txCenter.setVisibility(View.GONE);
						break;
					}
					return true;
				}
			});
		}
	}

	private void initListView() {
		adapter = new CommonAdapter<ContactsPerson>(this, newPersons, R.layout.listview_contact) {

			@Override
			public void convert(ViewHolder helper, 
					ContactsPerson item, final int position) {
				final LinearLayout linearLayout = helper.getView(R.id.listview_contact_ll);
				final TextView textView = helper.getView(R.id.listview_contact_word);
				final RelativeLayout layout = helper.getView(R.id.listview_contact);
				helper.setText(R.id.listview_contact_name, item.getName());
				if(item.getName().equals("A")){
					Log.i("mark", ""+position);
				}
				helper.setText(R.id.listview_contact_num, item.getPhone());
				// Header rows show only the letter and hide the name/phone layout, and contact
				// rows do the reverse.
				if (getRowType(position) == IMsgViewType.WORD) {
					helper.setText(R.id.listview_contact_word, item.getName());
					textView.setVisibility(View.VISIBLE);
					layout.setVisibility(View.GONE);
					linearLayout.setClickable(false);
					linearLayout.setFocusable(false);
				} else if (getRowType(position) == IMsgViewType.NAME) {
					layout.setVisibility(View.VISIBLE);
					textView.setVisibility(View.GONE);
					linearLayout.setClickable(true);
					linearLayout.setFocusable(true);
				}
				final ImageView imageView = helper.getView(R.id.activity_lucky_money_useless_click);
				// Row views are recycled, so the check mark is set from checkedFlags on every bind
				// instead of keeping an earlier row's state.
				if(checkedFlags.get(position))
				imageView.setVisibility(View.VISIBLE);
				else
				imageView.setVisibility(View.GONE);
				linearLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Toggles this position's flag and mirrors it on the check-mark view
						// captured for this bind. The confirm button reads the same flags.
						if (checkedFlags.get(position)) {
							checkedFlags.set(position, false);
						} else {
							checkedFlags.set(position, true);
						}
						if (checkedFlags.get(position)) {
							imageView.setVisibility(View.VISIBLE);
						} else {
							imageView.setVisibility(View.GONE);
						}
					}
				});
			}
			
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> view, View arg1,
					int position, long arg3) {
			}
		});
	}

	/**
	 * 排序
	 * 
	 * @param allNames
	 */
	private void sortList(String[] allNames) {
		// Builds newPersons from the sorted names. A one-character entry becomes a header row. A
		// longer entry has its last four characters dropped and is compared with each person's
		// pinyin name, and every match is added. For example, an entry of length 12 is cut to its
		// first 8 characters.
		int count1 = allNames.length;
		for (int i = 0; i < count1; i++) {
			if (allNames[i].length() == 1) {
				newPersons.add(new ContactsPerson(allNames[i]));
			} else {
				int count2 = persons.size();
				for (int j = 0; j < count2; j++) {
					String pre = persons.get(j).getPinyinName();
					if (allNames[i].substring(0, allNames[i].length()-(7-3))
							.equals(pre)) {
						ContactsPerson p;
						// Pinyin starting with a Latin letter is kept as is. Anything else gets
						// "#" in front.
						if (('A' <= pre.charAt(0) && pre.charAt(0) <= 'Z')
								|| ('a' <= pre.charAt(0) && pre.charAt(0) <= 'z')) {
							p = new ContactsPerson(persons.get(j).getName(),
									persons.get(j).getPinyinName(), persons
											.get(j).getPhone());
						} else {
							// 将特殊人名的首字母定义为'#'
							p = new ContactsPerson(persons.get(j).getName(),
									"#" + persons.get(j).getPinyinName(),
									persons.get(j).getPhone());
						}
						newPersons.add(p);
					}
				}
			}
		}
		// Duplicates go through CommonUtils before the flags are sized, so checkedFlags follows
		// the final list length.
		newPersons = CommonUtils.removeRepeatContact(newPersons);
		
		int count = newPersons.size();
		// A fresh list of false flags, one per final entry, so no earlier selection carries over.
		checkedFlags = new ArrayList<Boolean>();
		for (int i = 0; i < count; i++) {
			checkedFlags.add(i, false);
		}
	}
	/**
	 * 获取数据项的显示类型
	 * 
	 * @param position
	 *            -- 第position个数据项
	 * @return -- 数据项的显示类型（非姓名、姓名）
	 */
	private int getRowType(int position) {
		// A one-character uppercase name or "#" is a header; any other name counts as a contact.
		int type = IMsgViewType.WORD;
		ContactsPerson cp = newPersons.get(position);
		if (cp.getName().length() == 1) {
			char myChar = cp.getName().toCharArray()[0];
			// Character.isUpperCase is false for a one-character Chinese name, so such a contact
			// is a NAME row.
			if (Character.isUpperCase(myChar) || myChar == '#') {
				type = IMsgViewType.WORD;// 非姓名
			} else {
				type = IMsgViewType.NAME;// 姓名
			}
		} else {
			type = IMsgViewType.NAME;// 姓名
		}
		return type;
	}
	/**
	 * Runs on the worker thread started in onCreate. It only appends to persons and signals the
	 * handler when done.
	 */
	private void getPhoneContacts() {

		ContentResolver resolver = getContentResolver();

		// 获取手机联系人
		Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null,
				null, null);

		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				// 得到手机号码
				String phoneNumber = phoneCursor.getString(phoneCursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				// 当手机号码为空的或者为空字段 跳过当前循环
				if (TextUtils.isEmpty(phoneNumber))
					continue;

				// 得到联系人名称
				int nameIndex = phoneCursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
				String name = phoneCursor.getString(nameIndex);

				ContactsPerson cp = new ContactsPerson();
				cp.setName(name);
				// Strips the "+86" prefix and then every space, so "+86 138 0000 0000" becomes
				// "13800000000".
				if(phoneNumber.startsWith("+86")){
					phoneNumber = phoneNumber.substring(3, phoneNumber.length());
				}
				cp.setPhone(phoneNumber.replaceAll(" ", ""));
				persons.add(cp);
			}

			phoneCursor.close();
			// The message is sent after the cursor is exhausted, so the handler sees the full
			// persons list. With a null cursor no message is sent and the list stays empty.
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Built with no Looper while the activity is constructed, so handleMessage runs on the main
	 * thread and may touch the views and adapter.
	 */
	@SuppressLint("HandlerLeak")	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				layoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
				txCenter.setVisibility(View.GONE);
				// sortIndex yields the ordered names that sortList expands. selector is then
				// filled by scanning newPersons for each index letter, and a later match
				// overwrites an earlier one.
				String[] allNames = ChineseTransferUtils.sortIndex(persons);
				sortList(allNames);
				for (int j = 0; j < indexStr.length; j++) {
					int nCount = newPersons.size();
					for (int i = 0; i < nCount; i++) {
						if (newPersons.get(i).getName().equals(indexStr[j])) {
							selector.put(indexStr[j], i);
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
			// Message 2 only refreshes the list without rebuilding it.
			if (msg.what == 2) {
				adapter.notifyDataSetChanged();
			}
		};
	};

	/**
	 * Row types returned by getRowType and checked in convert.
	 */
	public interface IMsgViewType {
		int WORD = 0;// 非姓氏
		int NAME = 1;// 姓名
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){

	      finishTheActivity();
		}

		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Exit path shared by the back arrow and the back key.
	 */
	private void finishTheActivity(){
		finish();
	}
}
