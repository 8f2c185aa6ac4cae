/*
 * Feeds the configured app sections into a list. The constructor snapshots the values of the
 * config's sections map into a list, and each position indexes that list. Each row shows the
 * section name and, when an icon path is set, a bitmap read from the tabbar_images asset folder.
 * Rows are recycled through a ViewHolder stored as the view's tag.
 */
package com.cyvotia.app708848.section;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app708848.R;
import com.cyvotia.app708848.SystemManager;
import com.cyvotia.app708848.config.Section;
import com.cyvotia.app708848.error.ErrorHandler;
import com.cyvotia.app708848.ui.ViewHolder;
import com.cyvotia.app708848.util.ImageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SectionAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Activity context;
    
    private List<Section> sections;

    public SectionAdapter(Activity context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);        
        // Row order is the iteration order of the sections map at construction time.
        // SectionOnClickListener builds its list the same way, so a tapped position maps to this
        // row's section as long as both copies see the same map order.
        sections = new ArrayList<Section>(SystemManager.getInstance().getConfigSystem().getAppConfig().getSections().values());
    }

    @Override 
    public int getCount() {
        return sections.size();
    }

    @Override 
    public Object getItem(int i) {
        return sections.get(i);
    }

    @Override 
    public long getItemId(int i) {
        // The position doubles as the id; sections have no separate stable id here.
        return i;
    }

    @Override 
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // Inflated with no parent, so the layout params on the row layout's root are not
            // applied.
            view = inflater.inflate(R.layout.section_entry, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.sectionIcon);
            holder.title = (TextView) view.findViewById(R.id.sectionName);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Section entry = sections.get(i);
        
        holder.title.setText(entry.getSectionName());
       
        // Cleared first, so a reused row shows no icon of another section; sections without an
        // icon path skip loading entirely.
        holder.imageView.setImageDrawable(null);
        if (entry.getIconPath() != null) {
        	//load from assets
        	final String url = "tabbar_images/"+entry.getIconPath();
        	InputStream in = null;  
        	try {
		        in = context.getAssets().open(url);
		        Bitmap icon = ImageUtils.load(in);
		        holder.imageView.setImageBitmap(icon);	
        	} catch (IOException e) {
        		//If failed the icon is not shown, the issue is only logged
        		ErrorHandler.handleException(e);            	
        	} finally {
        		// The stream is closed whether decoding succeeded or threw; a failure while
        		// closing is only logged.
        		if (in != null) {
        			try {
        				in.close();
        			} catch (IOException e) {
        				ErrorHandler.handleException(e);
        			}
        		}        		
        	}
        }
                
        view.setTag(holder);

        return view;
    }

    
}
