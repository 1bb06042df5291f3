package nl.rentara.mip.android;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;

/**
 * Suggestions for the waste ABC search: the items that contain the typed text anywhere, ignoring
 * case (the stock ArrayAdapter only matches the start of a word).
 */
public class CustomAutocompleteAdapter extends ArrayAdapter<String> {

	private final ArrayList<String> allItems;
	private ArrayList<String> shownItems;
	private Filter filter;

	public CustomAutocompleteAdapter(Context context, int resource, int textViewResourceId, ArrayList<String> items) {
		super(context, resource, textViewResourceId, items);
		this.allItems = new ArrayList<String>(items);
		this.shownItems = new ArrayList<String>(items);
	}

	@Override
	public int getCount() {
		return shownItems.size();
	}

	@Override
	public String getItem(int position) {
		return shownItems.get(position);
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new ContainsFilter();
		}
		return filter;
	}

	private class ContainsFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			ArrayList<String> found = new ArrayList<String>();
			if (constraint == null || constraint.length() == 0) {
				found.addAll(allItems);
			} else {
				String typed = constraint.toString().toLowerCase();
				for (String item : allItems) {
					if (item.toLowerCase().contains(typed)) {
						found.add(item);
					}
				}
			}
			FilterResults results = new FilterResults();
			results.values = found;
			results.count = found.size();
			return results;
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void publishResults(CharSequence constraint, FilterResults results) {
			shownItems = (ArrayList<String>) results.values;
			// Also with no matches, so observers read the new count (0).
			notifyDataSetChanged();
		}
	}
}
