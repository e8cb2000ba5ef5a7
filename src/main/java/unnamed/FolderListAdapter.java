/*
 * Shows a list of Folder objects as rows holding only each folder name, reusing inflated rows
 * through a FolderViewHolder stored in the view's tag. A null list counts as empty, and item ids
 * come from parsing each folder's id string.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class FolderListAdapter extends BaseAdapter 
{
	private Context context;
	private final LayoutInflater inflater;
	private List items;
	
	public FolderListAdapter(Context context,List folders)
	{
		this.context = context;
		this.items = folders;
		inflater = LayoutInflater.from(context);
	}
	
	public Folder getFolder(int location)
	{
		return (items != null) ? (Folder) items.get(location): null;
	}
	
	public int getCount() 
	{ 
		return (items != null) ? items.size() : 0; 
	} 
 
	public Object getItem(int location) { 
		return getFolder(location); 
	}
	public long getItemId(int position) { 
		// Folder ids must be decimal strings within long range, or Long.parseLong throws
		// NumberFormatException; a null list is not guarded here.
		return Long.parseLong(((Folder) items.get(position)).getId()); 
	}
	public View getView(int position,View convertView,ViewGroup parent) { 
		FolderViewHolder holder = null; 
		View vi = convertView; 
		// A new row inflates the layout and caches its title view once; a recycled row reuses the
		// holder from its tag.
		if (vi == null) {		
			holder = new FolderViewHolder();
			vi = inflater.inflate(LayoutResources.mobihelp_listitem_folder, parent, false); 
			holder.titleView = (TextView) vi.findViewById(IdResources.mobihelp_folder_listitem_title);
			vi.setTag(holder); 
		}else { 
			holder = (FolderViewHolder) vi.getTag(); 
		}
		String title = ((Folder)items.get(position)).getName();
		holder.titleView.setText(title);
		return vi; 
	}
}
