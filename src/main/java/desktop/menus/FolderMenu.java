/*
 * Builds the context menu for a desktop folder that is bound at construction. createMenu adds four
 * rows (open, rename, remove, change icon) to the inflated contex_menu container, and onClick maps
 * each row's tag to an action on that folder. Open and rename go through the DesktopView and a
 * FolderNameDialog, change icon goes through MainActivity, and remove deletes the folder's record
 * and empties the slot. After any click, hideMenu clears the rows, so createMenu must run again
 * before the menu is shown again.
 */
package desktop.menus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calroro.metrow10launcher.activity.MainActivity;
import com.calroro.metrow10launcher.dialogs.FolderNameDialog;
import com.metro.desktop.ui.launcher.R;

import desktop.CustomViews.DesktopView;
import desktop.Entity.MenuEntity;
import desktop.Entity.ViewItem;
import desktop.db.ViewItemDB;

import java.util.ArrayList;
import java.util.List;

public class FolderMenu implements View.OnClickListener
{
	private Context context;
	private LinearLayout menu;
	private ImageView infoBtn;
	private TextView titleTv;
	/**
	 * Fixed for the menu's lifetime, so one FolderMenu serves a single folder.
	 */
	private final ViewItem viewItem;
	private View viewContainer;
	private final DesktopView desktopView;
		
	public FolderMenu(Context ct, ViewItem viewItem, DesktopView desktopView)
	{
		this.viewItem = viewItem;
		this.desktopView = desktopView;
		context = ct;	
		LayoutInflater inflater = LayoutInflater.from(context);
		viewContainer = inflater.inflate(R.layout.contex_menu, null, false);		
		menu = (LinearLayout) viewContainer.findViewById(R.id.menu_container);		
		infoBtn = (ImageView)viewContainer.findViewById(R.id.item_info);
		titleTv = (TextView)viewContainer.findViewById(R.id.item_lable);	
		infoBtn.setOnClickListener(this);	
		// The -1 tag sets the info button apart from the rows' tags 0 to 3 in onClick.
		infoBtn.setTag(-1);		
		menu.removeAllViews();				
	}
   
	/*
	 * Show a placeholder message for the item information
	 */
	public void startInfoActivity()
	{
		Toast.makeText(context, "TODO Item", Toast.LENGTH_LONG).show();	
	}
	
	/*
	 * Make the menu view appear
	 */
	public void showMenu(int x, int y)
	{
		viewContainer.setVisibility(View.VISIBLE);			
		viewContainer.setX(x);
		viewContainer.setY(y);
	}
	
	/*
	 * Turn off the menu view
	 */
	public void hideMenu()
	{
		menu.removeAllViews();
		viewContainer.setVisibility(View.GONE);	
	}	
	
	private void removeItem()
	{
		// The folder's record is deleted by its label, so the label must still match the stored
		// one at this point.
		ViewItemDB.deleteAppFolder(viewItem.label);
		// Marking the slot AppEmpty and dropping its icon leaves the ViewItem as an empty desktop
		// cell rather than removing it.
		viewItem.type =  "AppEmpty";
		if(viewItem.icon != null)
		{
			viewItem.icon.recycle();
			// Cleared after recycle so the released icon cannot be reused from this item.
			viewItem.icon = null;
		}
	}
	
	private void chageIcon()
	{
		MainActivity mainActivity = (MainActivity)context;
		// Requires the Context to be a MainActivity, which handles the icon change for this item.
		mainActivity.changeFolderIconDialog(viewItem);
	}
	
	private void renameItem()
	{
		// The dialog gets the current label and the DesktopView, so the rename itself happens
		// outside this class.
		FolderNameDialog dialog = new FolderNameDialog(context, viewItem.label, desktopView);
		dialog.showDialog();
	}
	
	private void openItem()
	{
		desktopView.createFolderWindow(viewItem.label);
	}
	
	public View getMenu()
	{
		return viewContainer;
	}
	
	public void createMenu()
	{
		titleTv.setText(R.string.systemMenu);
		List<MenuEntity> menuList = new ArrayList<MenuEntity>();
		// Order must match the labels below: row i shows menuIcons[i], and its tag i picks the
		// case in onClick.
		int[] menuIcons = {
				R.drawable.folder_icon,
				R.drawable.transparent_icon,
				R.drawable.remove,
				R.drawable.theme_black
				};	
	
		for (int i = 0; i < 4; i++)
		{
			MenuEntity entity = new MenuEntity();
			if (i == 0)
			{
				entity.label = context.getString(R.string.open);
				entity.icon = menuIcons[i];
			}
			else if (i == 1)
			{
				entity.label = context.getString(R.string.rename);
				entity.icon = menuIcons[i];
			}
			else if (i == 2)
			{
				entity.label = context.getString(R.string.remove);
				entity.icon = menuIcons[i];
			}
			else if (i == 3)
			{
				entity.label = context.getString(R.string.change_foler_icon);
				entity.icon = menuIcons[i];
			}
			menuList.add(entity);
		}
		for (int i = 0; i < menuList.size(); i++)
		{
			LayoutInflater inflater = LayoutInflater.from(context);
			View appMenu = inflater.inflate(R.layout.menu_item, null, false);	
			TextView text = (TextView) appMenu.findViewById(R.id.item_text);
			text.setText(menuList.get(i).label);
			appMenu.findViewById(R.id.item_image).setBackgroundResource(menuList.get(i).icon);
			menu.addView(appMenu);
			if (i == menuList.size() -1)
			{
				appMenu.findViewById(R.id.item_divider).setVisibility(View.INVISIBLE);				
			}
			appMenu.setTag(i);
			appMenu.setOnClickListener(this);
		}		
		
	}
	
	@Override
	public void onClick(View v)
	{	
		if((Integer)v.getTag() != -1)
		{
			switch((Integer)v.getTag())
			{
			case 0:
				// Open
				openItem();
				break;
			case 1:
				// Rename
				renameItem();
				break;			
			case 2:
				// Remove
				removeItem();
				break;
			case 3:
				// Change folder icon
				chageIcon();
				break;
			}
		}	
		else
			startInfoActivity();
		// Runs after every choice, including the info button, and leaves the container empty and
		// gone.
		hideMenu();
    }


	
}
