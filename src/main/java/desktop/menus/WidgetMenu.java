/*
 * Builds the two-row widget menu shown on the desktop: one row starts the system widget picker
 * through MainActivity, and the other opens a LauncherWidgetsDialog. It follows the same cycle as
 * the other menus. createMenu fills the inflated container, showMenu places it and sets
 * isWidgetsMenuShowing, and onClick dispatches by row tag before hideMenu clears the rows and
 * notifies the DesktopView. The constructor also opens an editor on the default SharedPreferences
 * and exposes it as a public field.
 */
package desktop.menus;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calroro.metrow10launcher.activity.MainActivity;
import com.calroro.metrow10launcher.dialogs.LauncherWidgetsDialog;
import com.metro.desktop.ui.launcher.R;

import desktop.CustomViews.DesktopView;
import desktop.Entity.MenuEntity;

import java.util.ArrayList;
import java.util.List;

public class WidgetMenu implements View.OnClickListener
{
	/**
	 * True between showMenu and either hide method; read through isWidgetsMenuShowing.
	 */
	private boolean isWidgetsMenuShowing = false;
	private Context context;
	private LinearLayout menu;
	private TextView titleTv;
	private View viewContainer;	
	private DesktopView desktopView;
	
	public WidgetMenu(Context ct, DesktopView desktopView)
	{
		context = ct;		
		
		this.desktopView = desktopView;
		LayoutInflater inflater = LayoutInflater.from(context);
		viewContainer = inflater.inflate(R.layout.contex_menu, null, false);		
		View llMain = viewContainer.findViewById(R.id.ll_main);
		// Hides only the ll_main section of the shared layout, as the desktop menu does.
		llMain.setVisibility(View.INVISIBLE);
		menu = (LinearLayout) viewContainer.findViewById(R.id.menu_container);		
		ImageView infoBtn = (ImageView)viewContainer.findViewById(R.id.item_info);
		titleTv = (TextView)viewContainer.findViewById(R.id.item_lable);	
		infoBtn.setOnClickListener(this);	
		infoBtn.setTag(-1);	
		// Taken from the app's default SharedPreferences when the menu is built.
		editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		menu.removeAllViews();
	}
   
	public SharedPreferences.Editor editor;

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
		isWidgetsMenuShowing = true;
	}
	
	/*
	 * Turn off the menu view
	 */
	public void hideMenu()
	{		 
		 menu.removeAllViews();
		 desktopView.hideMenu();
		 viewContainer.setVisibility(View.GONE);		
		 isWidgetsMenuShowing = false;
	}
	
	/**
	 * Same as hideMenu, except that the DesktopView is not told to hide its menu.
	 */
	public void hideWidgetMenu()
	{
		 menu.removeAllViews();
		 viewContainer.setVisibility(View.GONE);		
		 isWidgetsMenuShowing = false;
	}
	
	public boolean isWidgetsMenuShowing()
	{
		return isWidgetsMenuShowing;
	}
	
	private void systemWidgets()
	{
		// Requires the Context to be a MainActivity. The count of stored widget ids caps the
		// picker: with 5 stored it opens, and with 6 the limit toast shows.
		if(((MainActivity)context).widgetIdsDAO.getAll().size() < 6)
		{
			Exception exception =null;
			try
			{
				((MainActivity)context).selectWidget();
			}
			catch(Exception ex)
			{
				// Any exception from selectWidget is kept and reported as a single toast instead
				// of leaving the click handler.
				exception = ex;
			}
			if(exception != null)
				Toast.makeText(context, "Something went wrong !", Toast.LENGTH_LONG).show();
		}
		else
			Toast.makeText(context, "Widget limit is 6", Toast.LENGTH_LONG).show();	
	
	}
	
	private void launcherWidgets()
	{
		LauncherWidgetsDialog dialog = new LauncherWidgetsDialog(context);
		dialog.showDialog();			
	}
	
	public View getMenu()
	{
		return viewContainer;
	}
	
	public void createMenu()
	{
		titleTv.setText(R.string.desktopMenu);
		List<MenuEntity> menuList = new ArrayList<MenuEntity>();
		
		// Both rows share one icon; row 0 is the system entry and row 1 the launcher entry,
		// matching the cases in onClick.
		int[] menuIcons = {
				R.drawable.widget_icon,
				R.drawable.widget_icon
				};
	
		for (int i = 0; i < 2; i++)
		{
			MenuEntity entity = new MenuEntity();
			if (i == 0)
			{
				entity.label = context.getString(R.string.system);
				entity.icon = menuIcons[i];
			}
			else if (i == 1)
			{
				entity.label = context.getString(R.string.launcher);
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
			// Tags 0 and 1 choose systemWidgets or launcherWidgets; the info button keeps -1.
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
				// Open system widgets
				systemWidgets();
				break;
			case 1:
				// Open launcher widgets
				launcherWidgets();
				break;								
			}
		}	
		else
			startInfoActivity();
		// Runs for every click, so createMenu must rebuild the rows before the next show.
		hideMenu();
	}
	
}
