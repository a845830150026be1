/*
 * Shows the signed-in user's viewing history as a list, letting them open an entry or tick rows
 * and remove them. onCreate builds an id from the device's identifiers, posts a request for the
 * first page of history, turns the JSON reply into LookHistory objects with parseFromJson, and
 * attaches MyListViewAdapter to the list. The adapter, the row click handler and the options menu
 * all share lookhistorylist, strList, idlist and visflag. The options menu switches the checkboxes
 * on or off and, on delete, drops the ticked positions from lookhistorylist and strList.
 */
package com.android.SunTV;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.SunTV.bean.LookHistory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class LookHistoryActivity extends Activity{
	/**
	 * Scratch reference that getView points at the row it is binding; it does not stay tied to any
	 * one row.
	 */
	LookHistory lookhistory;	
	/**
	 * Set only by parseFromJson; the adapter reads it for count, items and row data, so it must be
	 * filled before the adapter is attached.
	 */
	ArrayList<LookHistory> lookhistorylist;
	SharedPreferences preferences;
	String token;
	ListView lookhistorylistview;
	private FinalBitmap fb;
	/**
	 * One string per history entry, at the same index as in lookhistorylist; the delete menu
	 * action removes entries from it by position.
	 */
	private ArrayList<String> strList = new ArrayList<String>();
	/**
	 * Shared holder that getView reassigns for each row and stores as that row view's tag.
	 */
	AllViewHolder holder;
	MyListViewAdapter adapter;
	
	CheckBox cb;
    /**
     * Positions of rows whose checkbox is ticked, stored as Integer objects so contains and remove
     * match by value.
     */
    private ArrayList<Integer> idlist = new ArrayList<Integer>();
	/**
	 * True while batch mode is on; getView reads it to decide whether row checkboxes are visible.
	 */
	boolean visflag = false;
 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_lookhistroy);
		
		// An empty string is used when no token has been saved; it is later passed on to the
		// detail screen.
		preferences = getSharedPreferences("config", MODE_PRIVATE);		
		token = preferences.getString("token", "");

		ImageView back = (ImageView) findViewById(R.id.backbutton);
		back.setOnClickListener(new BackOnClickListener());
		
		Button manager = (Button) findViewById(R.id.manager);
		manager.setOnClickListener(new ManagerOnClickListener());
		
        final TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE); 
        final String tmDevice, tmSerial, androidId; 
        // Concatenating with "" turns a null result into the text "null", so hashCode below never
        // meets a null.
        tmDevice = "" + tm.getDeviceId(); 
        tmSerial = "" + tm.getSimSerialNumber(); 
        androidId = "" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID); 
        // The ANDROID_ID hash fills the high 64 bits; the device-id hash is shifted into the top
        // 32 bits of the low half and OR-ed with the SIM-serial hash, so the same three values
        // always give the same UUID.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode()); 
        String uniqueId = deviceUuid.toString(); 
        System.out.println("uniqueId----------->" + uniqueId);
        
        fb = new FinalBitmap(this.getApplicationContext()).init();
		HttpClient httpclient = new DefaultHttpClient();  

		// Requests page 1 with up to 20 entries for this device id; execute blocks until the reply
		// arrives.
		HttpPost httppost = new HttpPost("http://203.0.113.10/index.php/api/history?page=1&limit=20&device_id=" + uniqueId);
		try {		
			HttpResponse response = httpclient.execute(httppost);
            int statusCode = response.getStatusLine().getStatusCode();
		    // The list view and adapter are set up only on HTTP 200, so on any other status the
		    // screen shows no rows.
		    if (HttpStatus.SC_OK == statusCode) {
		    	StringBuilder builder = new StringBuilder();
	    	    BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
	            String line = reader.readLine();
            	while (line != null){
	            	builder.append(line);
	            	line = reader.readLine();
	            }
            	// Reads the whole body into one string first because Gson needs the complete JSON
            	// document.
            	parseFromJson(builder.toString());            
            	
            	lookhistorylistview = (ListView) findViewById(R.id.lookhistorylist);
            	lookhistorylistview.setCacheColorHint(0);
            	adapter = new MyListViewAdapter(this);
 	            lookhistorylistview.setAdapter(adapter);          	
            	
	            // Fills strList in the same order as lookhistorylist, so index i refers to the
	            // same entry in both.
	            for(int i = 0; i < lookhistorylist.size(); i++)
	            {
	            	strList.add(i, lookhistorylist.get(i).toString());
	            }
	         
	    		lookhistorylistview.setOnItemClickListener(new HotItemClickListener());
		    }
		} catch (IOException e) {
		  	e.printStackTrace();
	    }       
	}

	/**
	 * Gson builds an ArrayList of LookHistory from the JSON array, stores it in lookhistorylist
	 * and returns the same list.
	 */
	public List parseFromJson(String jsonData) {
		// The anonymous TypeToken subclass keeps the generic element type, which erasure would
		// otherwise lose, so Gson creates LookHistory objects rather than maps.
		Type listType =  new TypeToken<ArrayList<LookHistory>>(){}.getType();
		Gson gson = new Gson();

		lookhistorylist = gson.fromJson(jsonData, listType);
		    
		return lookhistorylist;
	}

	class AllViewHolder {  
		TextView   tv_id;
        TextView   tv_type;
        TextView   tv_title;
        TextView   tv_description;
        TextView   tv_updated_at;
        TextView   tv_likeCount;
        TextView   tv_dislikeCount;
        TextView   tv_commentCount;
        ImageView  iv_image_thumb;
        CheckBox   cb;
    }  
	
    /**
     * Binds each LookHistory to a row layout, reusing recycled row views through the tag holder.
     */
    class MyListViewAdapter extends BaseAdapter {
    	
        Context context;
        LayoutInflater myInflater;    
          
        public MyListViewAdapter(Context context) {  
            this.context = context;
            myInflater = LayoutInflater.from(context); 
        }
  
        /**
         * Reads the size of lookhistorylist on every call, so notifyDataSetChanged shows changes
         * to that list.
         */
        public int getCount() {  
            return lookhistorylist.size();  
        }
  
        public Object getItem(int position) {   
            return lookhistorylist.get(position);
        }
  
        /**
         * The row position doubles as its id, which is why the click handler gets an id equal to
         * the position.
         */
        public long getItemId(int position) {  
            return position;
        }
           
		/**
		 * Binds one row: it reuses or inflates the view, fills every field from the entry, wires
		 * the checkbox to idlist and sets checkbox visibility from visflag.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			final int pos = position;
			lookhistory = lookhistorylist.get(position);
			// Child views are looked up only for a freshly inflated row; recycled rows get their
			// holder back from the tag set at the end of this method.
			if(convertView == null){							
	            convertView = myInflater.inflate(
	                    R.layout.setting_lookhistorylist, null);  
	            holder = new AllViewHolder();  
	            holder.tv_id = (TextView)convertView.findViewById(R.id.item_id);  
	            holder.tv_type = (TextView)convertView.findViewById(R.id.item_type);  
	            holder.tv_title = (TextView)convertView.findViewById(R.id.title);
	            holder.tv_description = (TextView)convertView.findViewById(R.id.content);  
	            holder.tv_updated_at = (TextView)convertView.findViewById(R.id.update_time);
	            holder.tv_likeCount = (TextView)convertView.findViewById(R.id.like_number); 
	            holder.tv_dislikeCount = (TextView)convertView.findViewById(R.id.dislike_number); 
	            holder.tv_commentCount = (TextView)convertView.findViewById(R.id.comment_number); 	            
	            holder.iv_image_thumb = (ImageView)convertView.findViewById(R.id.image); 
	            holder.cb = (CheckBox)convertView.findViewById(R.id.checkBox); 	            
	            // Newly inflated rows start unchecked; every row then shows whether its position
	            // is ticked in idlist, once its own listener is set below.
	            holder.cb.setChecked(false); 
			} else {
				holder = (AllViewHolder) convertView.getTag();
			}
			holder.tv_id.setText(lookhistory.getId() + "");
			holder.tv_type.setText(lookhistory.getType());
			holder.tv_title.setText(lookhistory.getTitle());
			holder.tv_description.setText(lookhistory.getDescription());
			holder.tv_updated_at.setText(lookhistory.getUpdated_at());
			holder.tv_likeCount.setText(lookhistory.getLikeCount() + "");
			holder.tv_dislikeCount.setText(lookhistory.getDislikeCount() + "");
			holder.tv_commentCount.setText(lookhistory.getCommentCount() + "");
			fb.display(holder.iv_image_thumb, lookhistory.getImage_thumb());
			System.out.println("setText：" + position);
			
            // A new listener is attached on every bind, and it replaces the previous one, so a
            // recycled view always reports the position it is showing now.
            holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Ticking adds pos once; otherwise, if pos is already listed, it is removed.
					if(isChecked == true && !idlist.contains(pos))
					{
						idlist.add(pos);
					}
					else if(idlist.contains(pos))
					{
						// The Integer cast makes remove use remove(Object) and not remove(int
						// index), so a value is taken out and not the entry at that index.
						idlist.remove((Integer)pos);
					}
				}            	
            });			
            
            holder.cb.setChecked(idlist.contains(pos));
            // INVISIBLE, unlike GONE, keeps the checkbox's space, so row layout does not shift
            // when batch mode is toggled.
            if(visflag)
            {
            	holder.cb.setVisibility(View.VISIBLE); 
            }
            else 
            {
            	holder.cb.setVisibility(View.INVISIBLE);          	            	
            }
            
            // Setting the tag after binding lets the next reuse of this view find its holder at
            // the else branch above.
            convertView.setTag(holder);
			return convertView;
		}
    }
	
	class BackOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			// Closes this screen and returns to whatever started it.
			finish();
		}
	}	
    
	class ManagerOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			switchBatchMode();
		}
	}
	
	class HotItemClickListener implements AdapterView.OnItemClickListener {
		
		public void onItemClick(AdapterView<?> av, View v, int position, long id) {
			System.out.println("position------>" + position);
			System.out.println("id------>" + id);
			// The application context is used to start the detail activity, and the row's values
			// travel in a Bundle.
			Intent intent = new Intent(LookHistoryActivity.this.getApplicationContext(), HotItemListActivity.class);
			// intent传值过程：点击响应
			Bundle bundle = new Bundle();
			// Values are read back from the clicked row's TextViews, so they are the displayed
			// strings: counts arrive as text such as "12", not as numbers.
			TextView tv_id = (TextView)v.findViewById(R.id.item_id);
			TextView tv_type = (TextView)v.findViewById(R.id.item_type);
			TextView tv_title = (TextView)v.findViewById(R.id.title);
			TextView tv_description = (TextView)v.findViewById(R.id.content);  
			TextView tv_updated_at = (TextView)v.findViewById(R.id.update_time);
			TextView tv_likeCount = (TextView)v.findViewById(R.id.like_number); 
			TextView tv_dislikeCount = (TextView)v.findViewById(R.id.dislike_number); 
			TextView tv_commentCount = (TextView)v.findViewById(R.id.comment_number);
			String _id = tv_id.getText().toString(); 
			String title = tv_title.getText().toString();
			String description = tv_description.getText().toString();
			String updated_at = tv_updated_at.getText().toString();
			
			String like_count = tv_likeCount.getText().toString();
			String dislike_count = tv_dislikeCount.getText().toString();
			String comment_count = tv_commentCount.getText().toString();
			String type = tv_type.getText().toString();
	
			// 将需要传递的值绑定到bundle对象
			System.out.println("bundle从服务器端取数据绑定进行数据传递");
			// The row id is stored under the key "hid" in the Bundle, but under "id" in the
			// preferences below.
			bundle.putString("hid", _id);
			bundle.putString("title", title);
			bundle.putString("description", description);			
			bundle.putString("updated_at", updated_at);
			bundle.putString("likeCount", like_count);
			bundle.putString("dislikeCount", dislike_count);
			bundle.putString("commentCount", comment_count);
			bundle.putString("type", type);
			// Passes on the token read in onCreate, which may be the empty default.
			bundle.putString("token", token);
 
			
			// The list position is the only value passed as an int.
			bundle.putInt("position", position);
			
			
			intent.putExtras(bundle);
			startActivity(intent);

			// 将选定的条目信息存入preferences
			SharedPreferences shp = getSharedPreferences("con",
						MODE_PRIVATE);
			// Writes to a separate "con" preferences file, not "config"; each click overwrites the
			// last stored selection.
			SharedPreferences.Editor editor = shp.edit();
			editor.putString("id", _id);
			editor.putString("title", title);
			editor.putString("updated_at", updated_at);
			editor.putString("comment_count", comment_count);
			editor.putString("like_count", like_count);
			editor.putString("dislike_count", dislike_count);
			editor.putString("type", type);
			editor.putString("token", token);
			// commit writes synchronously, so the values are on disk when this returns.
			editor.commit();
		}
	}

    @Override  
    public boolean onCreateOptionsMenu(Menu menu) {   
            // Item ids 0 and 1 are the values that onOptionsItemSelected switches on.
            menu.add(0, 0, 0, "批量处理"); 
            menu.add(0, 1, 0, "确定删除");              
            return super.onCreateOptionsMenu(menu);  
    }  
	
    /**
     * Switches batch mode, from the menu's 批量处理 and from the 管理 button alike.
     */
    void switchBatchMode() {
        	if(visflag == true){
        		visflag = false;
            	idlist.clear();  
        	}
        	else{
        		visflag = true; 
        	}          
        	// the list is only set up when the history request succeeded
        	if(adapter != null)
        	{
        		// The adapter is null when the history request did not return 200; invalidating
        		// makes every row rebind and show or hide its checkbox.
        		adapter.notifyDataSetInvalidated();
        	}
    }

    @Override  
    public boolean onOptionsItemSelected(MenuItem item) {  
              
        switch (item.getItemId()) {
        // Toggles batch mode; switching it off also empties idlist, so no earlier ticks remain for
        // a later delete.
        case 0:
        	switchBatchMode();
                break;            
        // Deletes the ticked rows from the list shown and from strList when at least one row is
        // ticked.
        case 1:
        	System.out.println("idlist.size():" + idlist.size());
        	if(idlist.size() > 0)
        	{ 
	        	// Entries are first marked with "-1" and only removed afterwards, so removing one
	        	// does not shift the indexes of those still to be marked.
	        	for (Integer in:idlist)
	        	{
	        		System.out.println("in:" + in);
	        		strList.set(in,"-1"); 
	        	} 
	        	
	        	// Removing through the iterators avoids ConcurrentModificationException; with 5
	        	// entries and idlist [1, 3], indexes 1 and 3 become "-1" and 3 entries remain in
	        	// strList and in lookhistorylist, the list shown, which walks beside it.
	        	Iterator<String> it = strList.iterator();
	        	Iterator<LookHistory> rows = lookhistorylist.iterator();
	        	System.out.println("it:" + it);
	        	while(it.hasNext())
	        	{ 
	        		String  dString = it.next();
	        		rows.next();
	        		if(dString.equals("-1"))
	        		{
	        			it.remove();
	        			rows.remove();
	        		}
	        	}
	        	// Clears the ticks so the next delete starts from an empty selection.
	        	idlist.clear();    
	        	adapter.notifyDataSetChanged();  
        	}
                break;           
        }           
        // Both menu branches fall through to the default handling, which returns false.
        return super.onOptionsItemSelected(item);  
    }

}
