/*
 * Fills a navigation drawer list from DrawerItem objects. getView reuses recycled row views
 * through a holder stored in the view tag. It then shows either a header with street, postcode and
 * city icon, or a menu row with icon and name, depending on whether the item has a street. The two
 * typefaces are loaded from assets once in the constructor and shared by all rows, and
 * selectedItem decides which menu row is bold.
 */
package nl.rentara.mip.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class CustomDrawerAdapter extends ArrayAdapter<DrawerItem> {

	Context context;
	List<DrawerItem> drawerItemList;
	int layoutResID;
	/**
	 * A list position; only the menu row at exactly this index gets the bold typeface.
	 */
	int selectedItem;
	
	Typeface regular;
	Typeface bold;

	public CustomDrawerAdapter(Context context, int layoutResourceID,
			List<DrawerItem> listItems, int selectedItem) {
		super(context, layoutResourceID, listItems);
		this.context = context;
		this.drawerItemList = listItems;
		this.layoutResID = layoutResourceID;
		this.selectedItem = selectedItem;
		
		regular = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
		bold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Bold.ttf");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DrawerItemHolder drawerHolder;
		View view = convertView;

		if (view == null) {
			// The context must be an Activity for this cast to succeed; any other Context throws
			// ClassCastException here.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();

			drawerHolder = new DrawerItemHolder();
			view = inflater.inflate(layoutResID, parent, false);
			drawerHolder.ItemName = view.findViewById(R.id.drawer_itemName);
			drawerHolder.icon = view.findViewById(R.id.drawer_icon);
			drawerHolder.gemeenteIcon = view.findViewById(R.id.drawer_gemeente);
			drawerHolder.street = view.findViewById(R.id.drawerStreet);
			drawerHolder.postcode = view.findViewById(R.id.drawerPostcode);
			
			drawerHolder.headerLayout = view.findViewById(R.id.headerLayout);
			drawerHolder.addressLayout = view.findViewById(R.id.addressLayout);
			drawerHolder.itemLayout = view.findViewById(R.id.itemLayout);
			// Storing the holder in the tag lets the else branch reach the child views of a
			// recycled row without calling findViewById again.
			view.setTag(drawerHolder);

		} 
		else {
			drawerHolder = (DrawerItemHolder) view.getTag();
		}
		
		DrawerItem dItem = this.drawerItemList.get(position); 
		
		// A non-null street makes the item a header, which also needs getImgCityID to be a valid
		// drawable id.
		if(dItem.getStreet() != null){
			drawerHolder.headerLayout.setVisibility(View.VISIBLE);
			drawerHolder.itemLayout.setVisibility(View.GONE);
			
			drawerHolder.street.setText(dItem.getStreet());
			drawerHolder.street.setTextColor(Color.parseColor("#FFFFFF"));
			drawerHolder.street.setTypeface(bold);
			drawerHolder.street.setTextSize(16);
			
			drawerHolder.postcode.setText(dItem.getPostcode());
			drawerHolder.postcode.setTextColor(Color.parseColor("#FFFFFF"));
			drawerHolder.postcode.setTypeface(regular);
			drawerHolder.postcode.setTextSize(16);
			
			drawerHolder.gemeenteIcon.setImageDrawable(view.getResources().getDrawable(dItem.getImgCityID()));
		}
		else{
			drawerHolder.headerLayout.setVisibility(View.GONE);
			drawerHolder.itemLayout.setVisibility(View.VISIBLE);
			drawerHolder.icon.setImageDrawable(view.getResources().getDrawable(dItem.getImgResID()));
			drawerHolder.ItemName.setText(dItem.getItemName());	
			
			// Regular is set first on every row because a recycled view may still carry bold from
			// an earlier position; without this reset, more than one row could appear bold.
			drawerHolder.ItemName.setTypeface(regular);
			if(position == this.selectedItem)
				drawerHolder.ItemName.setTypeface(bold);
			
			drawerHolder.ItemName.setTextSize(16);
		}

		return view;
	}

	/**
	 * Caches the child views of one inflated row so they are looked up once per view, not once per
	 * getView call.
	 */
	private static class DrawerItemHolder {
		TextView ItemName;
		TextView title;
		ImageView icon;
		ImageView gemeenteIcon;
		
		TextView street;
		TextView postcode;
		
		LinearLayout headerLayout;
		LinearLayout addressLayout;
		LinearLayout itemLayout;		
	}
}
