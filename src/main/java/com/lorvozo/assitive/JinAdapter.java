/*
 * Binds a list of Game records to list rows, each showing name, type, size, score stars, an icon
 * loaded through BitmapManager and a download button. getView reuses recycled rows through a
 * ListItem holder stored as the view tag. It wires each button to MyClickListener with that game's
 * download URL and the handler given by the screen.
 */
package com.lorvozo.assitive;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorvozo.app.AppConfig;
import com.lorvozo.bean.Game;
import com.lorvozo.net.BitmapManager;

import java.util.List;

public class JinAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private Context context;
	private int layout;
	private List<Game> data;
	private BitmapManager bManager;
	private Handler callback;
	
	/**
	 * Holds the six child views of one row so a recycled row skips the findViewById lookups.
	 */
	static class ListItem{
		public TextView game_name;
		public TextView game_tag;
		public TextView capacity;
		public ImageView image;
		public  RatingBar numstar;
		public Button button;
	}
	
	public interface ClickListener
	{
		public void onClick();
	}
	
	
	public JinAdapter(Context context,int layout,List<Game>data,Handler callback){
		this.context=context;
		this.layout=layout;
		this.data=data;
		this.callback=callback;
		this.inflater=LayoutInflater.from(context);
		// The drawable named icon is decoded once per adapter and handed to the BitmapManager that
		// loads every row image.
		this.bManager=new BitmapManager(BitmapFactory.decodeResource(context.getResources(), AppConfig.resourceId(context, "icon", "drawable")));
	}
	
	
	
	@Override
	public int getCount() {
		 
		// The row count comes straight from the list passed in, which is kept by reference, not
		// copied.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		 
		return null;
	}

	@Override
	public long getItemId(int position) {
		 
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem listitem=null;
		// Only a new row is inflated and searched for its views; a recycled one gets its holder
		// back from the tag.
		if(convertView==null){
			convertView=inflater.inflate(layout,null);
			listitem=new ListItem();
			listitem.image=(ImageView)convertView.findViewById(AppConfig.resourceId(context, "icon_jin_list_image","id"));
			listitem.game_name=(TextView)convertView.findViewById(AppConfig.resourceId(context, "icon_jin_list_name","id"));
			listitem.game_tag=(TextView)convertView.findViewById(AppConfig.resourceId(context, "icon_jin_list_sub","id"));
			listitem.capacity=(TextView)convertView.findViewById(AppConfig.resourceId(context, "icon_jin_list_sub_ca","id"));
			listitem.numstar=(RatingBar)convertView.findViewById(AppConfig.resourceId(context, "icon_jin_ratingbar","id"));
			listitem.button=(Button)convertView.findViewById(AppConfig.resourceId(context, "icon_jin_button","id"));
			convertView.setTag(listitem);
		}else {
		listitem=(ListItem)convertView.getTag();
	    }
		// Every field is set again because a recycled row still shows the values of the game it
		// held before.
		Game game=data.get(position);
		listitem.game_name.setText(game.getGameName());
		listitem.game_tag.setText(game.getGameType());
		listitem.capacity.setText(game.getFileSize());
		// The score text must parse as a float; a null or non-numeric score throws out of getView.
		listitem.numstar.setRating(Float.parseFloat(game.getScore()));
		bManager.loadBitmap(game.getIcon(),listitem.image);
		listitem.image.setTag(game);
		// A fresh listener is made on each bind so a recycled button downloads the current row's
		// game, not the previous one.
		listitem.button.setOnClickListener(new MyClickListener(context, position, game.getDownloadUrl(), "gamecenter", 0, callback));
		return convertView;
	}

}
