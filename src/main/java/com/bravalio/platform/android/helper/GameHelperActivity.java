/*
 * Builds the whole screen in code: a title bar with back, title and contact buttons, over a body
 * holding a tab strip, a search bar, a ViewPager of category lists and a search result list.
 * onCreate builds the views and asks the platform for get_helper_documents. show then fills mAll,
 * mPages and mTabs in step, one entry per category, and sets the pager adapter. search switches
 * between the pager and the results, showDocument lays a document page over the body, and
 * onBackPressed removes that page before closing. close answers the static listener set by open.
 */
package com.bravalio.platform.android.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.helper.adapter.widget.MenuAdapterMainLayout;
import com.bravalio.platform.android.helper.adapter.widget.MenuAdapterTextView;
import com.bravalio.platform.android.helper.widget.FragmentDocumentAccessLayout;
import com.bravalio.platform.android.helper.widget.FragmentDocumentContentTextView;
import com.bravalio.platform.android.helper.widget.FragmentDocumentMainLayout;
import com.bravalio.platform.android.helper.widget.FragmentDocumentTitleLayout;
import com.bravalio.platform.android.helper.widget.FragmentDocumentTitleTextView;
import com.bravalio.platform.android.helper.widget.FragmentMenuListView;
import com.bravalio.platform.android.helper.widget.GameHelperBackButton;
import com.bravalio.platform.android.helper.widget.GameHelperBodyLayout;
import com.bravalio.platform.android.helper.widget.GameHelperConnectButton;
import com.bravalio.platform.android.helper.widget.GameHelperMainLayout;
import com.bravalio.platform.android.helper.widget.GameHelperMenuLayout;
import com.bravalio.platform.android.helper.widget.GameHelperSearchCancelButton;
import com.bravalio.platform.android.helper.widget.GameHelperSearchEditText;
import com.bravalio.platform.android.helper.widget.GameHelperSearchLayout;
import com.bravalio.platform.android.helper.widget.GameHelperSearchLeftImageView;
import com.bravalio.platform.android.helper.widget.GameHelperTabHost;
import com.bravalio.platform.android.helper.widget.GameHelperTabHostIndicator;
import com.bravalio.platform.android.helper.widget.GameHelperTabTextView;
import com.bravalio.platform.android.helper.widget.GameHelperTitleLayout;
import com.bravalio.platform.android.helper.widget.GameHelperTitleTextView;
import com.bravalio.platform.android.helper.widget.GameHelperViewPager;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The game helper: the platform's documents of one helper type, a list per category (with tabs
 * when there are several), a search over their titles and a page per document.
 */
public class GameHelperActivity extends FragmentActivity {

	/**
	 * Set by open before the activity starts and shared by every instance; close is the only
	 * caller.
	 */
	private static XinydInterface.onCloseHelperActivityListener sListener;

	/**
	 * Every document of every category; this is the only source search looks through.
	 */
	private final List<JSONObject> mAll = new ArrayList<JSONObject>();
	/**
	 * The indexes of mPages, mTabs, the tab tags and the pager positions all match, one per
	 * category, in the order of the reply.
	 */
	private final List<View> mPages = new ArrayList<View>();
	private final List<GameHelperTabTextView> mTabs = new ArrayList<GameHelperTabTextView>();
	private GameHelperMainLayout mRoot;
	private GameHelperBodyLayout mBody;
	private GameHelperTitleTextView mTitle;
	private GameHelperTabHost mTabHost;
	private GameHelperViewPager mPager;
	private GameHelperSearchEditText mSearch;
	private FragmentMenuListView mSearchList;
	/**
	 * Backs mSearchList; search clears and refills it on every call.
	 */
	private ArrayAdapter<JSONObject> mFound;
	/**
	 * One listener for back, cancel, contact and every tab; onClick tells them apart by object
	 * identity.
	 */
	private View.OnClickListener mClick;
	/**
	 * The open document page, or null when none is open; onBackPressed uses it to choose between
	 * closing the page and closing the screen.
	 */
	private View mDocument;

	/** Rows hold their document; header rows (game 128) hold none. */
	private final AdapterView.OnItemClickListener mOpen = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The category lists and the search list both use this listener, so the item comes
			// from one of the JSONObject adapters.
			JSONObject document = (JSONObject) parent.getItemAtPosition(position);
			if (document != null) {
				showDocument(document);
			}
		}
	};

	public static void open(Activity activity, int helperType, XinydInterface.onCloseHelperActivityListener listener) {
		sListener = listener;
		activity.startActivity(new Intent(activity, GameHelperActivity.class).putExtra("helper_type", helperType));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Button back = new GameHelperBackButton(this);
		final Button cancel = new GameHelperSearchCancelButton(this);
		Button connect = new GameHelperConnectButton(this);
		mSearch = new GameHelperSearchEditText(this, new GameHelperSearchEditText.onGameHelperSearchListener() {
			@Override
			public void onTextChanged(CharSequence text) {
				search(text);
			}
		});
		mSearch.addTextChangedListener(mSearch);
		if (Constant.gameID != 127 && Constant.gameID != 128) {
			// Other games give these no text and no art.
			back.setText(XinydUtils.getMessage("document_back"));
			cancel.setText(XinydUtils.getMessage("document_search_cancel"));
			connect.setText(XinydUtils.getMessage("document_connect_us"));
			mSearch.setHint(XinydUtils.getMessage("document_search_hint"));
		}
		mClick = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (view == back) {
					onBackPressed();
				} else if (view == cancel) {
					mSearch.setText("");
				} else if (mTabs.contains(view)) {
					// A tab's index in mTabs equals its tab host index, because show adds both in
					// the same order.
					mTabHost.setCurrentTab(mTabs.indexOf(view));
				} else {
					// Anything else is the contact button, which opens the platform's service page
					// for this game and device in a browser.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.platformURL + "service?game_id="
							+ Constant.gameID + "&device_id=" + Constant.deviceID)));
				}
			}
		};
		back.setOnClickListener(mClick);
		cancel.setOnClickListener(mClick);
		connect.setOnClickListener(mClick);

		GameHelperTitleLayout titleBar = new GameHelperTitleLayout(this);
		// belowTitle's BELOW rule names this same id; change the two together, or the body will no
		// longer sit under the title bar.
		titleBar.setId(32786);
		mTitle = new GameHelperTitleTextView(this);
		titleBar.addView(back);
		titleBar.addView(mTitle);
		titleBar.addView(connect);

		mTabHost = new GameHelperTabHost(this);
		mTabHost.setup(this, getSupportFragmentManager());
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tag) {
				// Moves the pager to the chosen tab and highlights only that tab. The pager
				// listener below does the reverse, so moving either one moves the other.
				int current = mTabHost.getCurrentTab();
				mPager.setCurrentItem(current);
				for (int i = 0; i < mTabs.size(); i++) {
					mTabs.get(i).managerTextView(i == current, mTabs.get(i).getText());
				}
			}
		});
		GameHelperSearchLayout searchBar = new GameHelperSearchLayout(this);
		searchBar.addView(new GameHelperSearchLeftImageView(this));
		searchBar.addView(mSearch);
		searchBar.addView(cancel);
		mPager = new GameHelperViewPager(this);
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mTabHost.setCurrentTab(position);
			}
		});
		// The search list is built empty before any document has loaded; search fills it later.
		mFound = adapter(new ArrayList<JSONObject>());
		mSearchList = list(mFound, true);

		mBody = new GameHelperBodyLayout(this);
		mBody.setOrientation(LinearLayout.VERTICAL);
		mBody.addView(mTabHost);
		mBody.addView(searchBar);
		mBody.addView(mPager);
		mBody.addView(mSearchList);
		mRoot = new GameHelperMainLayout(this);
		mRoot.addView(titleBar);
		mRoot.addView(mBody, belowTitle());
		setContentView(mRoot);
		// With no text and no tabs yet, this hides the results list and the tab strip and shows
		// the still-empty pager.
		search("");

		Map<String, String> params = new HashMap<String, String>();
		// If the extra is missing, helper_type 0 is sent.
		params.put("helper_type", String.valueOf(getIntent().getIntExtra("helper_type", 0)));
		XinydNetwork.request("get_helper_documents", params, new XinydNetwork.onPlatformReply() {
			@Override
			public void onReply(int errorCode, String errorMsg, JSONObject data) {
				JSONArray categories = data.optJSONArray("categories");
				// A failed call, or a reply without a categories array, closes the screen and
				// answers onError.
				if (errorCode == 0 && categories != null) {
					show(data.optString("title"), categories);
				} else {
					XinydUtils.logE("get_helper_documents: " + errorCode + " " + errorMsg);
					close(false);
				}
			}
		});
	}

	/**
	 * For each category, adds its documents to mAll, a list page to mPages and a tab to mTabs with
	 * tag i. The first tab starts highlighted.
	 */
	private void show(String title, JSONArray categories) {
		mTitle.setText(title);
		for (int i = 0; i < categories.length(); i++) {
			JSONObject category = categories.optJSONObject(i);
			JSONArray array = category.optJSONArray("documents");
			List<JSONObject> documents = new ArrayList<JSONObject>();
			// A category without a documents array still gets its tab and an empty page.
			for (int j = 0; array != null && j < array.length(); j++) {
				documents.add(array.optJSONObject(j));
			}
			mAll.addAll(documents);
			GameHelperMenuLayout page = new GameHelperMenuLayout(this);
			page.addView(list(adapter(documents), false));
			mPages.add(page);

			String name = category.optString("name");
			GameHelperTabTextView tab = new GameHelperTabTextView(this);
			tab.setText(name);
			tab.managerTextView(i == 0, name);
			tab.setOnClickListener(mClick);
			mTabs.add(tab);
			GameHelperTabHostIndicator indicator = new GameHelperTabHostIndicator(this);
			indicator.addView(tab);
			mTabHost.addTab(mTabHost.newTabSpec(String.valueOf(i)).setIndicator(indicator).setContent(new TabHost.TabContentFactory() {
				@Override
				public View createTabContent(String tag) {
					// The pager shows the lists; the tab host is only the strip.
					return new View(GameHelperActivity.this);
				}
			}));
		}
		// Set only after every page exists. Pages are the views kept in mPages: they are added on
		// instantiate and removed on destroy, and never rebuilt.
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mPages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(mPages.get(position));
				return mPages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Re-runs the search with any text typed while the documents were loading, and shows the
		// tab strip now that mTabs is filled.
		search(mSearch.getText());
	}

	/** Shows the titles that contain the text in place of the pager; an empty text shows the pager. */
	private void search(CharSequence text) {
		// Matching is a case-insensitive substring test on titles: the query " Skill " becomes
		// "skill" and finds "Skills Guide".
		String query = text.toString().trim().toLowerCase();
		boolean searching = query.length() > 0;
		mFound.clear();
		for (JSONObject document : mAll) {
			// With an empty query nothing is added, so mFound stays empty while the pager is
			// shown.
			if (searching && document.optString("title").toLowerCase().contains(query)) {
				mFound.add(document);
			}
		}
		mSearchList.setVisibility(searching ? View.VISIBLE : View.GONE);
		mPager.setVisibility(searching ? View.GONE : View.VISIBLE);
		// The tab strip shows only when there are two or more categories and no search is active;
		// a single category shows just its page.
		mTabHost.setVisibility(searching || mTabs.size() < 2 ? View.GONE : View.VISIBLE);
	}

	private ArrayAdapter<JSONObject> adapter(List<JSONObject> documents) {
		// The resource id 0 is never used, because getView builds each row itself; a fresh row is
		// made on every call, and convertView is not reused.
		return new ArrayAdapter<JSONObject>(this, 0, documents) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				MenuAdapterMainLayout row = new MenuAdapterMainLayout(getContext());
				TextView title = new MenuAdapterTextView(getContext());
				title.setText(getItem(position).optString("title"));
				row.addView(title);
				return row;
			}
		};
	}

	private FragmentMenuListView list(ArrayAdapter<JSONObject> adapter, boolean isSearchList) {
		FragmentMenuListView list = new FragmentMenuListView(this, isSearchList);
		list.setAdapter(adapter);
		// Every list shares mOpen, so clicking a row in any list opens its document.
		list.setOnItemClickListener(mOpen);
		return list;
	}

	private void showDocument(JSONObject document) {
		FragmentDocumentMainLayout page = new FragmentDocumentMainLayout(this);
		page.setOrientation(LinearLayout.VERTICAL);
		FragmentDocumentTitleLayout titleLayout = new FragmentDocumentTitleLayout(this);
		TextView title = new FragmentDocumentTitleTextView(this);
		title.setText(document.optString("title"));
		titleLayout.addView(title);
		TextView content = new FragmentDocumentContentTextView(this);
		content.setText(document.optString("content"));
		content.setMovementMethod(new ScrollingMovementMethod());
		page.addView(titleLayout);
		page.addView(content);
		page.addView(new FragmentDocumentAccessLayout(this));
		// The page takes the body's place below the title bar. Only one page can be open at a
		// time, because the body with its lists is hidden.
		mBody.setVisibility(View.GONE);
		mRoot.addView(page, belowTitle());
		mDocument = page;
	}

	/** The body's place: all of the screen below the title bar. */
	private static RelativeLayout.LayoutParams belowTitle() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, 32786);
		return params;
	}

	@Override
	public void onBackPressed() {
		// The first back closes an open document and shows the lists again; only a second back
		// closes the screen.
		if (mDocument != null) {
			mRoot.removeView(mDocument);
			mDocument = null;
			mBody.setVisibility(View.VISIBLE);
		} else {
			close(true);
		}
	}

	/** Finishes the screen and answers the listener once. */
	private void close(boolean finished) {
		// Once finish has run, isFinishing is true, so a repeated close finishes without answering
		// the listener a second time.
		if (!isFinishing() && sListener != null) {
			if (finished) {
				sListener.onFinished();
			} else {
				sListener.onError();
			}
		}
		finish();
	}
}
