/*
 * Builds list rows and header views by inflating a layout and storing the child views it looks up
 * in a ViewHolder or RichMediaHolder that the caller keeps. Each static factory inflates with no
 * parent, binds only the children it needs and may switch a few of them visible or gone. Any field
 * a factory does not bind stays null. Grouped rows take a status code that setRelaState or
 * setLinearState turns into a background drawable and a header visibility, so the factory must
 * bind the styled layout and textHeader before calling them.
 */
package com.selnedor.ui.customviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import torbetro.yongsheng.com.R;

public class EbeiRoundListView {

	/**
	 * Binds the header, the relative-layout row and its textName label, then lets setRelaState
	 * style the row. With roundStatus 2 the row gets bottom_round and the header is hidden. A
	 * value such as 0 leaves the layout's own background and header visibility untouched.
	 */
	public static ViewHolder getRoundTextNavItem(Context mContext, int roundStatus) {
		ViewHolder holder = new ViewHolder();
		holder.convertView = LayoutInflater.from(mContext).inflate(R.layout.round_list_item, null);
		holder.textHeader = holder.convertView.findViewById(R.id.sectionHeader);
		holder.relativeLayout = holder.convertView.findViewById(R.id.relativelayout_item);
		holder.textView = holder.convertView.findViewById(R.id.textName);
		
		setRelaState(holder, roundStatus);
		return holder;
	}
	
	public static ViewHolder getRoundTextEditItem(Context mContext, int roundStatus) {
		ViewHolder holder = new ViewHolder();
		holder.convertView = LayoutInflater.from(mContext).inflate(R.layout.round_list_item, null);
		holder.relativeLayout = holder.convertView.findViewById(R.id.relativelayout_item);
		// Hides the relative-layout variant so that only the linear-layout edit row of the shared
		// round_list_item layout is shown.
		holder.relativeLayout.setVisibility(View.GONE);
		
		holder.linearLayout = holder.convertView.findViewById(R.id.linearlayout_item);
		holder.linearLayout.setVisibility(View.VISIBLE);
		holder.textHeader = holder.convertView.findViewById(R.id.sectionHeader);
		// This background and the visible header are only defaults, because setLinearState
		// overwrites both for status 1 to 4. For status 3 the row ends with no_round and a hidden
		// header; only other values keep top_round with the header shown.
		holder.linearLayout.setBackgroundResource(R.drawable.top_round);
		holder.textHeader.setVisibility(View.VISIBLE);
		// The label is llTextName, the text view inside the linear row, not the textName used by
		// the relative-row factories.
		holder.textView = holder.convertView.findViewById(R.id.llTextName);
		holder.editText = holder.convertView.findViewById(R.id.editText);
		setLinearState(holder, roundStatus);
		return holder;
	}

	public static ViewHolder getRoundTextItem(Context mContext, int roundStatus) {
		ViewHolder holder = new ViewHolder();
		holder.convertView = LayoutInflater.from(mContext).inflate(R.layout.round_list_item, null);
		holder.relativeLayout = holder.convertView.findViewById(R.id.relativelayout_item);
		holder.textHeader = holder.convertView.findViewById(R.id.sectionHeader);
		holder.textView = holder.convertView.findViewById(R.id.textName);
		// textView is first bound to textName only so it can be hidden. The reassignment below
		// makes the field point at midTextName, so callers writing to holder.textView fill the
		// centred label.
		holder.textView.setVisibility(View.GONE);
		holder.imageView = holder.convertView.findViewById(R.id.imageView);
		holder.imageView.setVisibility(View.GONE);
		holder.textView = holder.convertView.findViewById(R.id.midTextName);
		holder.textView.setVisibility(View.VISIBLE);
		
		setRelaState(holder, roundStatus);
		return holder;
	}
	
	public static ViewHolder getRoundTwoTextItem(Context mContext, int roundStatus) {
		ViewHolder holder = new ViewHolder();
		holder.convertView = LayoutInflater.from(mContext).inflate(R.layout.round_list_item, null);
		holder.relativeLayout = holder.convertView.findViewById(R.id.relativelayout_item);
		holder.textHeader = holder.convertView.findViewById(R.id.sectionHeader);
		holder.textView = holder.convertView.findViewById(R.id.textName);
		holder.imageView = holder.convertView.findViewById(R.id.imageView);
		holder.imageView.setVisibility(View.GONE);
		// Keeps the left textName label and reveals rightTextName as rightText, with the image
		// hidden, so the row shows two texts.
		holder.rightText = holder.convertView.findViewById(R.id.rightTextName);
		holder.rightText.setVisibility(View.VISIBLE);
		
		setRelaState(holder, roundStatus);
		return holder;
	}
	
	/**
	 * 
	 * @param mContext
	 * @param roundStatus
	 *            值：1表示上圆角，2表示下圆角，3表示无圆角，4表示上下圆角
	 */
	public static ViewHolder getRoundTextCheckItem(Context mContext, int roundStatus) {
		ViewHolder holder = new ViewHolder();
		// This is a different layout from round_list_item, and the row to style is its linear row,
		// so setLinearState is used rather than setRelaState.
		holder.convertView = LayoutInflater.from(mContext).inflate(R.layout.round_slipbtn_list_item, null);
		holder.textHeader = holder.convertView.findViewById(R.id.sectionHeader);
		holder.linearLayout = holder.convertView.findViewById(R.id.linearlayout_item);
		holder.textView = holder.convertView.findViewById(R.id.textName);
		
		setLinearState(holder, roundStatus);
		return holder;
	}
	
	public static ViewHolder getImageItem(Context mContext, int roundStatus) {
		ViewHolder holder = new ViewHolder();
		holder.convertView = LayoutInflater.from(mContext).inflate(R.layout.image_list_item, null);
		holder.textView = holder.convertView.findViewById(R.id.midTextImage);
		// llMidTextImage is the row whose background setLinearState sets, and midTextImage is its
		// label.
		holder.linearLayout = holder.convertView.findViewById(R.id.llMidTextImage);
		holder.textHeader = holder.convertView.findViewById(R.id.sectionHeader);
		
		setLinearState(holder, roundStatus);
		return holder;
	}

	/**
	 * Maps states 1 to 4 onto the relative row's background and header visibility: 1 and 4 show
	 * the header, 2 and 3 hide it. Any other value falls through the switch and changes nothing.
	 * relativeLayout and textHeader must already be bound, or states 1 to 4 throw a
	 * NullPointerException. The same holder is returned so the call can be chained.
	 */
	public static ViewHolder setRelaState(ViewHolder hoder, int state) {
		switch (state) {
		case 1:
			hoder.relativeLayout.setBackgroundResource(R.drawable.top_round);
			hoder.textHeader.setVisibility(View.VISIBLE);
			break;
		case 2:
			hoder.relativeLayout.setBackgroundResource(R.drawable.bottom_round);
			hoder.textHeader.setVisibility(View.GONE);
			break;
		case 3:
			hoder.relativeLayout.setBackgroundResource(R.drawable.no_round);
			hoder.textHeader.setVisibility(View.GONE);
			break;
		case 4:
			hoder.relativeLayout.setBackgroundResource(R.drawable.bottom_and_top_round);
			hoder.textHeader.setVisibility(View.VISIBLE);
			break;
		}
		return hoder;
	}
	
	/**
	 * Same mapping as setRelaState, but it styles linearLayout, which must be bound along with
	 * textHeader before a state from 1 to 4 is passed.
	 */
	public static ViewHolder setLinearState(ViewHolder hoder, int state) {
		switch (state) {
		case 1:
			hoder.linearLayout.setBackgroundResource(R.drawable.top_round);
			hoder.textHeader.setVisibility(View.VISIBLE);
			break;
		case 2:
			hoder.linearLayout.setBackgroundResource(R.drawable.bottom_round);
			hoder.textHeader.setVisibility(View.GONE);
			break;
		case 3:
			hoder.linearLayout.setBackgroundResource(R.drawable.no_round);
			hoder.textHeader.setVisibility(View.GONE);
			break;
		case 4:
			hoder.linearLayout.setBackgroundResource(R.drawable.bottom_and_top_round);
			hoder.textHeader.setVisibility(View.VISIBLE);
			break;
		}
		return hoder;
	}
	
	public static ViewHolder getSearchItem(Context mContext) {
		ViewHolder holder = new ViewHolder();
		holder.convertView = LayoutInflater.from(mContext).inflate(R.layout.search_bar_only_show, null);
		// Only the searchBar container is bound; every other holder field stays null.
		holder.relativeLayout = holder.convertView.findViewById(R.id.searchBar);
		return holder;
	}
	
	public static ViewHolder getFriendListItem(Context mContext) {
		ViewHolder holder = new ViewHolder();
		holder.convertView = LayoutInflater.from(mContext).inflate(R.layout.friend_list_item, null);
		holder.linearLayout = holder.convertView.findViewById(R.id.linear_friend_list_item);
		holder.imageView = holder.convertView.findViewById(R.id.iv_recent_avatar);
		holder.textView = holder.convertView.findViewById(R.id.tvName);
		holder.textView2 = holder.convertView.findViewById(R.id.tvEndChat);
		// Field names do not follow the ids here: rightText holds tvDate and tv_letter holds
		// tv_message_num, so adapters must use these fields for those views.
		holder.rightText = holder.convertView.findViewById(R.id.tvDate);
		holder.tv_letter = holder.convertView.findViewById(R.id.tv_message_num);
		return holder;
	}
	
	public static ViewHolder getContactListItem(Context mContext, final boolean isMultiChat) {
		ViewHolder holder = new ViewHolder();
		holder.convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_item, null);
		// In multi-select mode the checkbox is bound and shown and the signature is hidden.
		// Otherwise checkBox stays null, so callers must check isMultiChat before touching it.
		if(isMultiChat) {
			holder.checkBox = holder.convertView.findViewById(R.id.cbChoosePP);
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.rightText = holder.convertView.findViewById(R.id.tvSignature);

			holder.rightText.setVisibility(View.GONE);
		}else {
			// Single mode binds the signature but leaves its visibility as inflated.
			holder.rightText = holder.convertView.findViewById(R.id.tvSignature);
		}
		holder.linearLayout = holder.convertView.findViewById(R.id.linear_friend_list_item);
		holder.imageView = holder.convertView.findViewById(R.id.iv);
		holder.textView = holder.convertView.findViewById(R.id.tvName);
		holder.tv_letter = holder.convertView.findViewById(R.id.tv_letter);
		holder.imageView2 = holder.convertView.findViewById(R.id.tv_image);
		holder.textView2 = holder.convertView.findViewById(R.id.tv_new_friends);
		return holder;
	}
	
	/**
	 * Reuses contact_item as a plain image-and-text row. The signature and the letter are hidden,
	 * and no checkbox is bound.
	 */
	public static ViewHolder getImageTextItem(Context mContext) {
			ViewHolder holder = new ViewHolder();
			holder.convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_item, null);
			holder.rightText = holder.convertView.findViewById(R.id.tvSignature);

			holder.rightText.setVisibility(View.GONE);
		
		holder.linearLayout = holder.convertView.findViewById(R.id.linear_friend_list_item);
		holder.imageView = holder.convertView.findViewById(R.id.iv);
		holder.textView = holder.convertView.findViewById(R.id.tvName);
		holder.tv_letter = holder.convertView.findViewById(R.id.tv_letter);
		holder.tv_letter.setVisibility(View.GONE);
		holder.imageView2 = holder.convertView.findViewById(R.id.tv_image);
		holder.textView2 = holder.convertView.findViewById(R.id.tv_new_friends);
		return holder;
	}
	
	
	public static ViewHolder getImageTextImageItem(Context mContext) {
		ViewHolder holder = new ViewHolder();
		holder.convertView = LayoutInflater.from(mContext).inflate(R.layout.image_text_image_item, null);

		// No status is taken, so the row keeps the background set in image_text_image_item.
		// textHeader is bound, but its visibility is left to the caller.
		holder.linearLayout = holder.convertView.findViewById(R.id.ll_item);
		holder.textHeader = holder.convertView.findViewById(R.id.sectionHeader);
		holder.imageView = holder.convertView.findViewById(R.id.head_icon);
		holder.editText = holder.convertView.findViewById(R.id.editText);
		holder.textView = holder.convertView.findViewById(R.id.tvCompanyName);
		return holder;
	}
	
	public static ViewHolder getUserDetailHead(Context mContext) {
		ViewHolder holder = new ViewHolder();
		// No styling is applied; the header binds only the username text and the head_icon and
		// iv_sex images.
		holder.convertView = LayoutInflater.from(mContext).inflate(R.layout.user_detail_header, null);
		holder.textView = holder.convertView.findViewById(R.id.tv_username);
		holder.imageView = holder.convertView.findViewById(R.id.head_icon);
		holder.imageView2 = holder.convertView.findViewById(R.id.iv_sex);
		
		return holder;
	}
	
	/**
	 * 
	 * @param mContext
	 * @param itemState
	 *            值为-1，表示不修改背景；值：1表示上圆角，2表示下圆角，3表示无圆角，4表示上下圆角
	 */
	public static ViewHolder getUserDetailButton(Context mContext, int itemState) {
		ViewHolder holder = new ViewHolder();
		
		holder.convertView = LayoutInflater.from(mContext).inflate(R.layout.user_detail_button, null);
		holder.button = holder.convertView.findViewById(R.id.button);
		holder.textHeader = holder.convertView.findViewById(R.id.sectionHeader);
		holder.linearLayout = holder.convertView.findViewById(R.id.llMidTextButton);
		
		// -1 skips styling. A value outside 1 to 4 is also ignored by setLinearState, so 0 and -1,
		// for example, give the same result.
		if(itemState != -1) {
			setLinearState(holder, itemState);
		}
		return holder;
	}
	
	/**
	 * Public references only, with no logic. Which fields are set depends on the factory that
	 * built the holder, and every field that factory did not bind is null.
	 */
	public static class ViewHolder {
		public View convertView;
		/**
		 * Free slot for the caller's item; no factory here sets it.
		 */
		public Object data = null;

		public TextView textHeader;

		public CheckBox checkBox;
		public LinearLayout linearLayout;
		public RelativeLayout relativeLayout;
		public TextView textView;
		public EditText editText;
		public ImageView imageView;
		public TextView textView2;
		public TextView rightText;
		public TextView tv_letter;
		public ImageView imageView2;
		public Button button;
		
	}
	
	/**
	 * Holder for the rows built by getRichMediaNewsItem. As with ViewHolder, only the fields bound
	 * for the given rich_type are non-null.
	 */
	public static class RichMediaHolder {
		public View convertView;
		public Object data = null;
		public ImageView imageView;
		public LinearLayout linearLayout;
		public LinearLayout llMultiTopBG;
		public LinearLayout linearLayout2;
		public TextView tvTitle, tvTime, tvDescription, msgTime;
	}
	
	/**
	 * @param rich_type
	 *            1：多图文顶部，2：多图文底部，3：多图文中间，5：单图文顶部，6：单图文底部
	 */
	public static RichMediaHolder getRichMediaNewsItem(Context mContext, int rich_type) {
		RichMediaHolder holder = new RichMediaHolder();
		// Types 1 and 5 share round_top_rich_item, and types 2 and 6 share round_bottom_rich_item;
		// each type picks its multi or single block inside that layout. Type 4, or any value not
		// listed, reaches default and returns a holder whose convertView is null.
		switch (rich_type) {
		case 1:
			holder.convertView = LayoutInflater.from(mContext).inflate(R.layout.round_top_rich_item, null);
			holder.linearLayout = holder.convertView.findViewById(R.id.multiTopNews);
			// Type 1 shows the multi-news block and hides the single-news block of the same
			// layout; type 2 does the same in the bottom layout.
			holder.linearLayout.setVisibility(View.VISIBLE);
			holder.linearLayout2 = holder.convertView.findViewById(R.id.singleTopNews);
			holder.linearLayout2.setVisibility(View.GONE);
			holder.msgTime = holder.convertView.findViewById(R.id.chat_content_date);

			holder.tvTitle = holder.convertView.findViewById(R.id.multiNewsTopTitle);
			holder.imageView = holder.convertView.findViewById(R.id.multiNewsImage);
			break;
		case 3:
			holder.convertView = LayoutInflater.from(mContext).inflate(R.layout.round_middle_rich_item, null);
			holder.linearLayout = holder.convertView.findViewById(R.id.multiMiddleNews);

			holder.tvTitle = holder.convertView.findViewById(R.id.newsTitle);
			holder.imageView = holder.convertView.findViewById(R.id.newsImage);
			break;
		case 2:
			holder.convertView = LayoutInflater.from(mContext).inflate(R.layout.round_bottom_rich_item, null);
			holder.linearLayout = holder.convertView.findViewById(R.id.multiBottomNews);
			holder.linearLayout.setVisibility(View.VISIBLE);
			holder.linearLayout2 = holder.convertView.findViewById(R.id.singleBottomNews);
			holder.linearLayout2.setVisibility(View.GONE);
			
			holder.tvTitle = holder.convertView.findViewById(R.id.multiNewsBottomTitle);
			holder.imageView = holder.convertView.findViewById(R.id.multiNewsImage);
			break;
		case 6:
			holder.convertView = LayoutInflater.from(mContext).inflate(R.layout.round_bottom_rich_item, null);
			// Type 6 binds only the single-bottom container and leaves its visibility and every
			// text field as inflated.
			holder.linearLayout = holder.convertView.findViewById(R.id.singleBottomNews);
			break;
		case 5:
			holder.convertView = LayoutInflater.from(mContext).inflate(R.layout.round_top_rich_item, null);
			// Type 5 does not toggle visibility, so both blocks keep what the layout declares. It
			// binds title, time, description, image and message time, more fields than any other
			// type.
			holder.linearLayout = holder.convertView.findViewById(R.id.singleTopNews);
			holder.msgTime = holder.convertView.findViewById(R.id.chat_content_date);

			holder.tvTitle = holder.convertView.findViewById(R.id.newsTitle);
			holder.tvTime = holder.convertView.findViewById(R.id.newsTime);
			holder.imageView = holder.convertView.findViewById(R.id.newsImage);
			holder.tvDescription = holder.convertView.findViewById(R.id.newsDescription);
			break;
		default:
			break;
		}
		return holder;
	}
	
	public static ViewHolder getMidImageMidImageItem(Context mContext) {
		ViewHolder holder = new ViewHolder();
		// Reuses the incoming chat layout as a notice row. The chat content block is hidden,
		// remind_content is shown as textView2, and the date goes in textView.
		holder.convertView = LayoutInflater.from(mContext).inflate(R.layout.formclient_chat_in, null);
		holder.linearLayout = holder.convertView.findViewById(R.id.llChatInContent);
		holder.linearLayout.setVisibility(View.GONE);
		holder.textView = holder.convertView.findViewById(R.id.chat_content_date);
		holder.textView2 = holder.convertView.findViewById(R.id.remind_content);
		holder.textView2.setVisibility(View.VISIBLE);
		return holder;
	}
	
	public static ViewHolder getMaintainItem(Context mContext) {
		ViewHolder holder = new ViewHolder();
		holder.convertView = LayoutInflater.from(mContext).inflate(R.layout.maintain_chat, null);
		holder.linearLayout = holder.convertView.findViewById(R.id.llMaintainChat);
		// Here textHeader holds tvTitle, the row's own title, rather than a section header.
		holder.textHeader = holder.convertView.findViewById(R.id.tvTitle);
		holder.textView = holder.convertView.findViewById(R.id.tvDate);
		holder.textView2 = holder.convertView.findViewById(R.id.tvContent);		
		return holder;
	}
	
	public static ViewHolder getMineItem(Context mContext) {
		ViewHolder holder = new ViewHolder();
		// Same layout as getImageTextImageItem, but this binds tv_new_friends as textView2 and
		// leaves editText null.
		holder.convertView = LayoutInflater.from(mContext).inflate(R.layout.image_text_image_item, null);
		holder.linearLayout = holder.convertView.findViewById(R.id.ll_item);
		holder.imageView = holder.convertView.findViewById(R.id.head_icon);
		holder.textHeader = holder.convertView.findViewById(R.id.sectionHeader);
		holder.textView = holder.convertView.findViewById(R.id.tvCompanyName);
		holder.textView2 = holder.convertView.findViewById(R.id.tv_new_friends);
		return holder;
	}
	
	public static ViewHolder getPersonalInfoItem(Context mContext) {
		ViewHolder holder = new ViewHolder();
		holder.convertView = LayoutInflater.from(mContext).inflate(R.layout.personal_info_item, null);
		holder.linearLayout = holder.convertView.findViewById(R.id.ll_item);
		holder.imageView = holder.convertView.findViewById(R.id.head_icon);
		holder.textHeader = holder.convertView.findViewById(R.id.sectionHeader);
		// In this layout rightText holds tv_text and textView holds tv_left.
		holder.rightText = holder.convertView.findViewById(R.id.tv_text);
		holder.textView = holder.convertView.findViewById(R.id.tv_left);
		holder.imageView2 = holder.convertView.findViewById(R.id.tv_image);
		return holder;
	}
	
	
	
	public static ViewHolder getTextCheckBoxItem(Context mContext) {
		ViewHolder holder = new ViewHolder();
		// No status is taken, so the background and header visibility stay as inflated.
		holder.convertView = LayoutInflater.from(mContext).inflate(R.layout.text_checkbox_item, null);
		holder.linearLayout = holder.convertView.findViewById(R.id.ll_item);
		holder.textHeader = holder.convertView.findViewById(R.id.sectionHeader);
		holder.textView = holder.convertView.findViewById(R.id.tv_text);
		holder.checkBox = holder.convertView.findViewById(client.R.id.checkbox);
		return holder;
	}
	
	public static ViewHolder getNewFriendsItem(Context mContext) {
		ViewHolder holder = new ViewHolder();
		holder.convertView = LayoutInflater.from(mContext).inflate(R.layout.new_friend_item, null);
		// Binds only the avatar, the name and the status text; no styling is applied.
		holder.imageView = holder.convertView.findViewById(R.id.head_icon);
		holder.textView = holder.convertView.findViewById(R.id.tv_name);
		holder.textView2 = holder.convertView.findViewById(R.id.tv_status);
		return holder;
	}
	
	public static ViewHolder getUserListItem(Context mContext) {
		ViewHolder holder = new ViewHolder();
		holder.convertView = LayoutInflater.from(mContext).inflate(R.layout.user_list_item, null);
		// Binds only the two images and the name; no styling is applied.
		holder.imageView = holder.convertView.findViewById(R.id.iv);
		holder.textView = holder.convertView.findViewById(R.id.tvName);
		holder.imageView2 = holder.convertView.findViewById(R.id.tv_image);
		
		return holder;
	}
}
