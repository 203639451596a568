/*
 * Builds the context menu for a system desktop icon, with rows that depend on which icon it is.
 * The recycle bin gets five rows, This PC four and any other label three, decided by comparing the
 * item's label with localized strings. createMenu stores the ViewItem and fills the container, and
 * onClick maps a row's tag back to an action. Because row positions differ by icon, tags 2 and 3
 * are resolved again by the same label checks. The actions open the icon through MainActivity,
 * remove its shortcut and preference flag, empty the recycle bin, show a properties dialog or
 * start the colour picker, and every click ends in hideMenu.
 */
package desktop.menus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calroro.metrow10launcher.activity.ColorsActivity;
import com.calroro.metrow10launcher.activity.MainActivity;
import com.calroro.metrow10launcher.dialogs.EmptyRecycleBinDialog;
import com.calroro.metrow10launcher.dialogs.RecycleBinPropertiesDialog;
import com.calroro.metrow10launcher.dialogs.ThisPCPropertiesDialog;
import com.calroro.metrow10launcher.model.Attributes;
import com.calroro.metrow10launcher.util.Util;
import com.metro.desktop.ui.launcher.R;

import desktop.CustomViews.DesktopView;
import desktop.Entity.MenuEntity;
import desktop.Entity.ViewItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SystemIconMenu implements View.OnClickListener
{
	private Context context;
	private LinearLayout menu;
	private ImageView infoBtn;
	private TextView titleTv;
	/**
	 * Set by createMenu and read by every action, so createMenu must come before any click.
	 */
	private ViewItem viewItem;
	private DesktopView desktopView;
	private View viewContainer;
	
	public SystemIconMenu(Context ct, DesktopView desktopView)
	{
		 context = ct;
		 this.desktopView = desktopView;
		 LayoutInflater inflater = LayoutInflater.from(context);
		 viewContainer = inflater.inflate(R.layout.contex_menu, null, false);		
		 menu = (LinearLayout) viewContainer.findViewById(R.id.menu_container);		
		 infoBtn = (ImageView)viewContainer.findViewById(R.id.item_info);
		 titleTv = (TextView)viewContainer.findViewById(R.id.item_lable);	
		 infoBtn.setOnClickListener(this);	
		 // The info button gets the -1 tag, but onClick has no branch for it here and only hides
		 // the menu.
		 infoBtn.setTag(-1);		
		 menu.removeAllViews();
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
	
	private void properties()
	{
		// Equality of the label with the localized resource strings decides which dialog opens;
		// any other label opens none.
		if (viewItem.label.equals(context.getString(R.string.this_pc)))
		{
			ThisPCPropertiesDialog thisPC = new ThisPCPropertiesDialog(context);
			thisPC.showDialog();
		}
		else if (viewItem.label.equals(context.getString(R.string.recycle_bin)))
		{
			RecycleBinPropertiesDialog recycleBin = new RecycleBinPropertiesDialog(context);
			recycleBin.showDialog();
		}
	}
	
	private void changeColor()
	{
		Activity act = (Activity) context;
		// REQUEST_COLORS is how the activity's onActivityResult recognises the colour result.
		act.startActivityForResult(
				new Intent(context, ColorsActivity.class).
				putExtra("pkg", viewItem.pkg).
				putExtra("label", viewItem.label).
				putExtra("colorPos", viewItem.colorPos),
				MainActivity.REQUEST_COLORS);
		// Must follow startActivityForResult directly for the slide animation to apply to this
		// launch.
		act.overridePendingTransition(R.anim.anim_right_in,
				R.anim.anim_right_out);
	}
	
	private void emptyRecycleBin()
	{
		// File.listFiles returns null if the recycle bin path is missing or is not a directory, so
		// both null and an empty array count as empty.
		File[] items = Util.getRecyceBin().listFiles();
		if(items != null && items.length > 0)
		{
			// The dialog receives the DesktopView and only appears when at least one file exists
			// to delete.
			EmptyRecycleBinDialog dialog = new EmptyRecycleBinDialog(context, desktopView);
			dialog.showDialog();				
		}
		else
		{
			Toast.makeText(context, R.string.recycle_bin_already_empty, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void remove()
	{
		MainActivity mainActivity = (MainActivity) context;	
		// The activity removes the shortcut by label before the item's label is cleared below;
		// reversing the order would pass an empty label.
		mainActivity.removeSysIconShortcut(viewItem.label);
		// DesktopIconsDialog adds a system icon back only while its flag says the icon is gone.
		String[] pkgs = {"computer.user", "computer.this.pc", "computer.recycle.bin", "computer.theme"};
		String[] flags = {"isUserShortcutPresent", "isThisPcShortcutPresent", "isRecycleBinShortcutPresent",
				"isThemesShortcutPresent"};
		// pkgs and flags are parallel arrays: the pkg's index picks the flag. For example,
		// computer.recycle.bin at index 2 sets isRecycleBinShortcutPresent to false.
		mainActivity.editor.putBoolean(flags[Arrays.asList(pkgs).indexOf(viewItem.pkg)], false).apply();
		viewItem.type =  "AppEmpty";
		viewItem.label = "";		
		if(viewItem.icon != null)
		{
			viewItem.icon.recycle();
			viewItem.icon = null;
		}
	}
	
	private void open()
	{
		MainActivity mainActivity = (MainActivity) context;
		// The transparent drawable serves as the Attributes icon, and the launch goes through
		// MainActivity.onItemClickListener.
		Attributes item = new Attributes(viewItem.label, false, R.drawable.transparent, viewItem.pkg, false);
		mainActivity.onItemClickListener(item, "");
	}
	
	public View getMenu()
	{
		return viewContainer;
	}
	
	public void createMenu(ViewItem viewItem)
	{
		this.viewItem = viewItem;
		titleTv.setText(R.string.systemMenu);
		List<MenuEntity> systemIconMenuList = new ArrayList<MenuEntity>();
		String[] menuLabels;
		int[] systemIconMenuIcons;
		int menuCount;
		// In each branch, the icon and label arrays must have menuCount entries and follow the
		// order onClick expects.
		if(viewItem.label.equals(context.getString(R.string.recycle_bin)))
		{
			systemIconMenuIcons = new int[] {
					R.drawable.folder_icon,
					R.drawable.remove,
					R.drawable.recycle_bin,
					R.drawable.properties,
					R.drawable.colors_icon
					};
			menuLabels = new String[] {
					context.getString(R.string.open),
					context.getString(R.string.remove),
					context.getString(R.string.empty_recycle_bin),
					context.getString(R.string.properties),
					context.getString(R.string.colors),
				};
			menuCount = 5;
		}
		else if (viewItem.label.equals(context.getString(R.string.this_pc)))
		{
			systemIconMenuIcons = new int[] {
					R.drawable.folder_icon,
					R.drawable.remove,
					R.drawable.properties,
					R.drawable.colors_icon
					};
			menuLabels = new String[] {
					context.getString(R.string.open),
					context.getString(R.string.remove),
					context.getString(R.string.properties),
					context.getString(R.string.colors),
				};
			menuCount = 4;
		}
		else 
		{
			systemIconMenuIcons = new int[] {
					R.drawable.folder_icon,
					R.drawable.remove,
					R.drawable.colors_icon					
					};
			menuLabels = new String[] {
					context.getString(R.string.open),
					context.getString(R.string.remove),
					context.getString(R.string.colors),
				};
			menuCount = 3;
		}
	
		// menuCount equals the arrays' length in every branch (for example, 4 for This PC), so the
		// loop never reads past them.
		for (int i = 0; i < menuCount; i++)
		{
			MenuEntity entity = new MenuEntity();
			entity.label = menuLabels[i];
			entity.icon = systemIconMenuIcons[i];
			systemIconMenuList.add(entity);
		}
		for (int i = 0; i < systemIconMenuList.size(); i++)
		{
			
			LayoutInflater inflater = LayoutInflater.from(context);
			View appMenu = inflater.inflate(R.layout.menu_item, null, false);	
			TextView text = (TextView) appMenu.findViewById(R.id.item_text);
			text.setText(systemIconMenuList.get(i).label);
			appMenu.findViewById(R.id.item_image).setBackgroundResource(systemIconMenuList.get(i).icon);
			menu.addView(appMenu);
			if (i == systemIconMenuList.size() -1)
			{
				appMenu.findViewById(R.id.item_divider).setVisibility(View.INVISIBLE);				
			}
			// The tag is the row position, not an action id. For This PC, tag 2 is properties and
			// tag 3 is colours, which is why onClick checks the label again.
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
				open();
				break;
			case 1:
				// Remove the system shortcut from the desktop
				remove();
				break;
			case 2:
				// Tag 2 means empty bin for the recycle bin, properties for This PC and colours
				// for any other icon, matching the third row each branch built.
				if(viewItem.label.equals(context.getString(R.string.recycle_bin)))
				{
					// Delete all items from Recycle Bin
					emptyRecycleBin();
				}
				else if (viewItem.label.equals(context.getString(R.string.this_pc)))
				{
					// Show the properties of the system shortcut
					properties();
				}
				else
				{
					// Change color of the system shortcut
					changeColor();
				}
				break;
			case 3:
				// Tag 3 exists only in the two larger menus; the three-row menu builds no such
				// row.
				if(viewItem.label.equals(context.getString(R.string.recycle_bin)))
				{
					// Show the properties of the system shortcut
					properties();
				}
				else if (viewItem.label.equals(context.getString(R.string.this_pc)))
				{	
					// Change color of the system shortcut
					changeColor();
				}
				break;
			// Only the recycle bin menu has a fifth row, so tag 4 always means colours.
			case 4:
				// Change system shortcut color
				changeColor();
				break;
			}
		}	
		// Clears the rows and hides the container; unlike the desktop and widget menus, it does
		// not notify the DesktopView.
		hideMenu();
	}


	
}
