/*
 * Builds and drives the desktop's long-press context menu. The constructor inflates the shared
 * contex_menu layout once, createMenu fills its container with five rows, and showMenu places the
 * container at the given coordinates. Each row is tagged with its position, and onClick routes
 * that tag to a helper that starts the camera, wallpaper, gallery, live or parallax screen on the
 * hosting activity, so the Context must be a MainActivity. Every click ends in hideMenu, which
 * empties the rows, so createMenu has to run again before the next showMenu.
 */
package desktop.menus;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calroro.metrow10launcher.activity.LiveWallpaperActivity;
import com.calroro.metrow10launcher.activity.MainActivity;
import com.calroro.metrow10launcher.activity.ParallaxWallpaperActivity;
import com.calroro.metrow10launcher.background.BackgroundSelection;
import com.metro.desktop.ui.launcher.R;

import desktop.CustomViews.DesktopView;
import desktop.Entity.MenuEntity;

import java.util.ArrayList;
import java.util.List;

public class DesktopMenu implements View.OnClickListener
{
	/**
	 * Set by showMenu and cleared by both hide methods; callers read it through
	 * isWallpaperMenuShowing to know whether the container is up.
	 */
	private boolean isWallpaperMenuShowing = false;
	private Context context;
	private LinearLayout menu;
	private TextView titleTv;
	private View viewContainer;	
	private DesktopView desktopView;
	private final int orientation;
	
	public DesktopMenu(Context ct, DesktopView desktopView)
	{
		context = ct;		
		
		this.desktopView = desktopView;
		LayoutInflater inflater = LayoutInflater.from(context);
		viewContainer = inflater.inflate(R.layout.contex_menu, null, false);
		View llMain = viewContainer.findViewById(R.id.ll_main);		
		// Only the ll_main part of the shared layout is hidden here; the item rows in
		// menu_container stay visible.
		llMain.setVisibility(View.INVISIBLE);
		menu = (LinearLayout) viewContainer.findViewById(R.id.menu_container);		
		ImageView infoBtn = (ImageView)viewContainer.findViewById(R.id.item_info);
		titleTv = (TextView)viewContainer.findViewById(R.id.item_lable);	
		infoBtn.setOnClickListener(this);	
		// Rows created later carry tags 0 to 4, so -1 marks the info button and sends its clicks
		// to startInfoActivity in onClick.
		infoBtn.setTag(-1);		
		orientation = context.getResources().getConfiguration().orientation;
		// Starts the container empty so that createMenu's rows are its only children.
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
		isWallpaperMenuShowing = true;
	}
	
	/*
	 * Turn off the menu view
	 */
	public void hideMenu()
	{		 
		 menu.removeAllViews();
		 // Unlike hideWallpaperMenu, this also tells the DesktopView to hide its menu; onClick
		 // uses this variant after every choice.
		 desktopView.hideMenu();
		 viewContainer.setVisibility(View.GONE);		
		 isWallpaperMenuShowing = false;
	}
	
	public void hideWallpaperMenu()
	{
		 menu.removeAllViews();
		 viewContainer.setVisibility(View.GONE);		
		 isWallpaperMenuShowing = false;
	}
	
	public boolean isWallpaperMenuShowing()
	{
		return isWallpaperMenuShowing;
	}
	
	private void gallery()
	{
		try
		{
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// Requires the menu's Context to be an Activity, because startActivityForResult is not
			// available on a plain Context.
			Activity call = (Activity) context;
			// The result comes back to the activity's onActivityResult under REQUEST_GALLERY.
			call.startActivityForResult(photoPickerIntent, MainActivity.REQUEST_GALLERY);
		}
		catch (ActivityNotFoundException e)
		{
			// Reached when no installed app handles ACTION_PICK for images.
			Toast.makeText(context, R.string.gallery_not_found, Toast.LENGTH_SHORT).show();
		}
	
	}
	
	private void camera()
	{
		MainActivity mainActivity = (MainActivity)context;
		// Hands camera handling to MainActivity.getCameraPermission; this menu does nothing else
		// for the camera row.
		mainActivity.getCameraPermission(false);
	}
	
	private void live()
	{
		context.startActivity(new Intent(context, LiveWallpaperActivity.class).putExtra("fetchString", "LiveWallpaper"));
		Activity act = (Activity) context;
		// overridePendingTransition must follow startActivity directly for the slide animation to
		// apply to that launch.
		act.overridePendingTransition(R.anim.anim_right_in,
				R.anim.anim_right_out);
	}
	
	private void parallax()
	{
		Activity act = (Activity) context;
		context.startActivity(new Intent(context, ParallaxWallpaperActivity.class));
		act.overridePendingTransition(R.anim.anim_right_in,
				R.anim.anim_right_out);
	}
	
	private void wallpaper()
	{		
		Activity act = (Activity) context;			
		// REQUEST_BACKGROUND identifies the background selection result in the activity.
		act.startActivityForResult(new Intent(context, BackgroundSelection.class), MainActivity.REQUEST_BACKGROUND);
		act.overridePendingTransition(R.anim.anim_right_in,
				R.anim.anim_right_out);
	}

	public View getMenu()
	{
		return viewContainer;
	}
	
	public void createMenu()
	{
		titleTv.setText(R.string.desktopMenu);
		List<MenuEntity> menuList = new ArrayList<MenuEntity>();		
		
		// Icon order must match the label order set in the loop below, since row i uses
		// menuIcons[i].
		int[] menuIcons = {
				R.drawable.camera,
				R.drawable.change_bg,
				R.drawable.gallery,
				R.drawable.widget_icon,
				R.drawable.parallax
				};
	
		// Position i fixes both the row's text and, through its tag, the action onClick runs. For
		// example, i = 3 gives the live label with widget_icon and calls live().
		for (int i = 0; i < 5; i++)
		{
			MenuEntity entity = new MenuEntity();
			if (i == 0)
			{
				 entity.label = context.getString(R.string.camera);
				 entity.icon = menuIcons[i];
			}
			else if (i == 1)
			{
				entity.label = context.getString(R.string.wallpapers);
				entity.icon = menuIcons[i];
			}
			else if (i == 2)
			{
				entity.label = context.getString(R.string.gallery);
				entity.icon = menuIcons[i];
			}	
			else if (i == 3)
			{
				entity.label = context.getString(R.string.live);
				entity.icon = menuIcons[i];
			}	
			else
			{
				entity.label = context.getString(R.string.parallax);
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
			// Hides the divider under the final row only (row 4 of 0 to 4), so no separator trails
			// the list.
			if (i == menuList.size() -1)
				appMenu.findViewById(R.id.item_divider).setVisibility(View.INVISIBLE);
			
			appMenu.setTag(i);
			appMenu.setOnClickListener(this);		
		}
		
	}
	
	@Override
	public void onClick(View v)
	{	
		// Every clickable view here gets an Integer tag, which this cast and unboxing depend on.
		if((Integer)v.getTag() != -1)
		{
			switch((Integer)v.getTag())
			{
			case 0:
				// Open Camera
				camera();
				break;
			case 1:
				// Select wallpaper
				wallpaper();
				break;
			case 2:
				// Open Gallery
				gallery();
				break;
			case 3:
				// Open live wallpapers
				live();
				break;
			case 4:
				// Open parallax wallpapers
				parallax();
				break;
			}
		}	
		else
			startInfoActivity();
		// Runs for the rows and the info button alike, clearing the rows and notifying the
		// DesktopView.
		hideMenu();
	}

	
}
