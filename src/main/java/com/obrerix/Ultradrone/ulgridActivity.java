/*
 * Shows the locally stored photos or videos, chosen by JH_App.bBrowPhoto, as a grid of thumbnails;
 * a tap opens a viewer, or in selection mode marks cells for deletion. On create, a background
 * thread lists the folder, sorts the paths, and builds one MyNode per file with a thumbnail read
 * from the cache directory or made and saved there. It then posts the "GetALLFiles_OK" tag, whose
 * subscriber builds the adapter over that same nodes list. Each node's nSelectType drives the
 * grid: 0 is normal, 1 is selectable but unmarked, and 2 is marked for deletion. bExit, set in
 * onDestroy, stops the loading loop between files.
 */
package com.obrerix.Ultradrone;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obrerix.jh_drone.DispPhotoActivity;
import com.obrerix.jh_drone.DispVideoActivity;
import com.obrerix.jh_fpv.MyNode;
import com.obrerix.jh_ui.JH_App;
import com.obrerix.jh_ui.R;
import com.obrerix.jh_ui.Storage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * The fields nodes and mList are filled by the loading thread and then shared with the adapter and
 * the click handlers, so those handlers must wait until the adapter exists.
 */
public class ulgridActivity extends AppCompatActivity implements View.OnClickListener {
    private Button but_delete,but_select,but_return;
    private RelativeLayout DeleteAert;
    private Button alart_cancel,alart_ok;
    private ImageView titlelogo;
    private GridView GridView;
    /**
     * Written on destroy and read by the loading thread before each file; once it is true, F_Init
     * clears nodes and posts nothing.
     */
    private  boolean bExit = false;
    /**
     * Grid cells in display order; the adapter holds this same list object, so edits show up after
     * notifyDataSetChanged.
     */
    private List<MyNode> nodes;
    private List<String> local_PhotolistFiles ;
    private List<String> local_VideolistFiles ;
    private  MyAdapter myAdapter;
    /**
     * Points at whichever of the two path lists was filled last; it is sorted and kept index for
     * index with nodes.
     */
    private  List<String> mList;
    /**
     * Only picks the select button's icon and whether the toggle sets the cells to 1 or 0.
     */
    private  boolean bEdit = false;

     @Override
    protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_ulgrid);

         titlelogo=(ImageView)findViewById(R.id.titlelogo);
         but_delete = (Button)findViewById(R.id.but_delete);
         but_select = (Button)findViewById(R.id.but_select);
         but_return = (Button)findViewById(R.id.but_return);
         GridView = (GridView)findViewById(R.id.GridView);
         DeleteAert = (RelativeLayout)findViewById(R.id.DeleteAert);
         DeleteAert.setVisibility(View.INVISIBLE);
         alart_cancel = (Button)findViewById(R.id.alart_cancel);
         alart_ok = (Button)findViewById(R.id.alart_ok);

         but_delete.setOnClickListener(this);
         but_select.setOnClickListener(this);
         but_return.setOnClickListener(this);
         alart_cancel.setOnClickListener(this);
         alart_ok.setOnClickListener(this);

        if(JH_App.bBrowPhoto) titlelogo.setBackgroundResource(R.mipmap.jhd_photoicon);
        else  titlelogo.setBackgroundResource(R.mipmap.jhd_recordicon);
        local_PhotolistFiles = new ArrayList<String>();
        local_VideolistFiles = new ArrayList<String>();

        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        // Columns are the screen width minus 15 dp on each side, divided by a 100 dp cell, minus
        // one: if dip2px gives 45 and 300 on a 1080-pixel-wide display, 990 / 300 = 3, so the grid
        // gets 2 columns.
        int Padding = Storage.dip2px(this,15);
        int wight = point.x - Padding*2;
        GridView.setNumColumns(wight/Storage.dip2px(this,100) -1);

        GridView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                F_GridItem_Clicked(parent,view,position,id); }
        });
        bExit = false;
        bEdit = false;
        // Listing the folder and decoding every thumbnail happens off the main thread; the grid
        // stays without an adapter until the event arrives.
        new _Init_Theard().start();

         // Lets the GetALLFiles_OK subscriber receive the tag that F_Init posts when it finishes.
         EventBus.getDefault().register(this);
     }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the loading thread to stop before its next file.
        bExit = true;

        EventBus.getDefault().unregister(this);
    }

    private class  _Init_Theard extends  Thread
    {
        @Override
        public void run() {
            F_Init();
        }
    }


    /**
     * Both branches walk the sorted paths in mList and make one node per path; nSelect is 0
     * whenever the photo branch runs, so every new cell starts unselected.
     */
    private void F_Init()
    {
        int  nSelect = 0;
        if(!JH_App.bBrowPhoto) nSelect  =1;
        if(JH_App.bBrowPhoto)
        {

            F_GetAllPhotoLocal();
            // The old list is emptied and then replaced by a fresh one.
            if(nodes != null) nodes.clear();
            nodes = new ArrayList<MyNode>();
            if(mList!=null)
            {
                for (String sPhotoPath:mList)
                {
                      if(bExit==true) break;
                      Bitmap bitmap = getPhotoThumbnail(sPhotoPath);
                      MyNode myNode = new MyNode(nSelect);
                      myNode.bitmap = bitmap;
                      myNode.sPath = sPhotoPath;
                      nodes.add(myNode);
                }
            }
        }
        else
        {
            F_GetAllVideoLocal();
            if(nodes != null) nodes.clear();
            nodes = new ArrayList<MyNode>();
            if(mList!=null)
            {
                for (String sVideoPath:mList)
                {
                    if(bExit==true) break;
                    Bitmap bitmap = getVideoThumbnail(sVideoPath);
                    MyNode myNode = new MyNode(0);
                    myNode.bitmap = bitmap;
                    myNode.sPath = sVideoPath;
                    nodes.add(myNode);
                }
            }
        }
        if(bExit==true)
        {
            if(nodes != null) nodes.clear();
            return;
        }
        // The string is the event payload and the tag picks the subscriber; nothing is posted when
        // loading was cut short.
        EventBus.getDefault().post("abd","GetALLFiles_OK");

    }

    /**
     * Keeps files whose text after the last dot is mp4 in any case: "a.MP4" is kept, while
     * "a.mp4.tmp" yields "tmp" and is skipped. A null folder path leaves the list empty.
     */
    private void F_GetAllVideoLocal()
    {
        String sLocalPath=JH_App.sLocalVideo;
        String sSuffix="";
        local_VideolistFiles.clear();
        if(sLocalPath!=null)
        {
            File[] files = new File(sLocalPath).listFiles();
            // A folder that is missing or cannot be listed gives null: nothing to show.
            if (files == null) files = new File[0];
            for (File f: files)
            {
                sSuffix = getFileType(f.getPath());
                // A path with no dot yields null and is skipped.
                if(sSuffix==null ) continue;
                if(sSuffix.equalsIgnoreCase("mp4"))
                {
                    local_VideolistFiles.add(f.getPath());
                }
            }
        }
        // mList aliases this list, so the sort, and later removals during delete, change
        // local_VideolistFiles itself.
        mList=local_VideolistFiles;
        Collections.sort(mList,new PathComparator());
    }
    /**
     * Same walk as the video lister, keeping jpg, png and bmp in any case.
     */
    private void F_GetAllPhotoLocal()
    {
        String sLocalPath=JH_App.sLocalPhoto;
        String sSuffix="";
        local_PhotolistFiles.clear();
        if(sLocalPath!=null)
        {
            File[] files = new File(sLocalPath).listFiles();
            if (files == null) files = new File[0];
            for (int i=0; i<files.length; i++)
            {
                File f = files[i];
                sSuffix = getFileType(f.getPath());
                if(sSuffix==null ) continue;
                if(sSuffix.equalsIgnoreCase("jpg") || sSuffix.equalsIgnoreCase("png")|| sSuffix.equalsIgnoreCase("bmp"))
                {
                    local_PhotolistFiles.add(f.getPath());
                }
            }
        }
        mList=local_PhotolistFiles;
        Collections.sort(mList,new PathComparator());
    }

    /**
     * Plain String.compareTo on full paths, by character code: "IMG_10.jpg" sorts before
     * "IMG_9.jpg", and upper case before lower case.
     */
    class PathComparator implements Comparator<String> {
        @Override
        public int compare(String lhs, String rhs) {
            return lhs.compareTo(rhs);  // 升序
        }
    }

    /**
     * Returns the text after the last dot, which is empty for a name ending in a dot; a dot in a
     * folder name counts too, so "/a.b/c" gives "b/c".
     */
    private  String getFileType(String filesName)
    {
        if (filesName == null) {
            return null;
        }
        int atIndex = filesName.lastIndexOf(".");
        if (atIndex == -1) {
            return null;
        }
        return filesName.substring(atIndex + 1);
    }
    /**
     * Reads the mode from the cells rather than from bEdit: it is true as soon as any cell has a
     * nonzero nSelectType.
     */
    private boolean isSelectmode()
    {
        if(nodes!=null)
        {
            for (MyNode m:nodes ) {
                if(m.nSelectType ==0) continue;
                return true;
            }
        }
        return false;
    }

    /**
     * In selection mode a tap flips a cell between 1 and 2; otherwise it opens a viewer. Photos
     * pass every path plus the tapped index so the viewer can page through them, while videos pass
     * only the one path.
     */
    private  void F_GridItem_Clicked(AdapterView<?> parent, View view, int position, long id)
    {
        MyNode node = nodes.get(position);
        if(isSelectmode()) {
            if(node.nSelectType ==1 )
            {
                node.nSelectType = 2;
            }
            else
            {
                node.nSelectType = 1;
            }
            myAdapter.notifyDataSetChanged();
            return;
        }
        else
        {
            if(JH_App.bBrowPhoto)
            {
                JH_App.dispList.clear();
                for (MyNode m: nodes) {
                    JH_App.dispList.add(m.sPath);
                }
                JH_App.dispListInx = position;
                Intent intent = new Intent(this, DispPhotoActivity.class);
                this.startActivity(intent);
            }
            else {
                JH_App.sVideoPath = node.sPath;
                Intent intent = new Intent(this, DispVideoActivity.class);
                this.startActivity(intent);
            }
        }
    }


    /**
     * Returns the text after the last slash, or null when the path has no slash or no dot:
     * "/x/y/clip.mp4" gives "clip.mp4". Callers use it to name cache files.
     */
    private String getFileName(String sPath)
    {
        int atIndex  = sPath.lastIndexOf("/");
        int last = sPath.lastIndexOf(".");
        if (atIndex == -1) {
            return null;
        }
        if (last == -1) {
            return null;
        }
        return sPath.substring(atIndex + 1);
    }

    /**
     * Any existing file is deleted first, then the bitmap is written as PNG, for which Android
     * ignores the quality value. Errors are only printed, and a null bitmap writes nothing.
     */
    private void F_SaveBitmap(Bitmap bitmap,String sPath )
    {
        Log.e("WIFI","保存图片");
        if(bitmap==null) return;
        File f = new File(sPath);
        if (f.exists()) {
            f.delete ();
        }
        try {
            FileOutputStream out = new FileOutputStream (f);
            bitmap.compress (Bitmap.CompressFormat.PNG, 90, out);
            out.flush ();
            out.close ();
            Log.i("WIFI","已经保存");
        } catch (FileNotFoundException e) {
            e.printStackTrace ();
        } catch (IOException e) {
            e.printStackTrace ();
        }
    }


    /**
     * The first pass reads only the image size. The sample size is the height divided by 100,
     * truncated: a 3000-pixel-tall photo gives 30, which the decoder rounds down to 16, so the
     * thumbnail is about 187 pixels tall. Heights under 200, or 0 when bounds can't be read, give
     * 1.
     */
    private Bitmap getPhotoThumbnail(String sPath)
    {
        String sFileName= getFileName(sPath);
        String sCachePath = getCacheDir()+"/"+sFileName+".thb.png";
        // A cached "<name>.thb.png" is reused, so each photo is decoded only once across visits.
        Bitmap bitmap = BitmapFactory.decodeFile(sCachePath);
        if(bitmap!=null) return  bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        bitmap = BitmapFactory.decodeFile(sPath, options);
        options.inJustDecodeBounds = false;
        int h = options.outHeight;
        float thumbHeight = 100;
        int sampleSize = (int) (h / thumbHeight);
        if (sampleSize <= 0) sampleSize = 1;
        options.inSampleSize = sampleSize;
        bitmap = BitmapFactory.decodeFile(sPath, options);
        F_SaveBitmap(bitmap,sCachePath);
        return bitmap;
    }

    /**
     * Takes the frame at 1 microsecond and center-crops it to 100 by 100. On failure the bitmap
     * stays null, nothing is cached, and the next load tries again.
     */
    private  Bitmap getVideoThumbnail(String videoPath) {
        String sFileName= getFileName(videoPath);
        String sCachePath = getCacheDir()+"/"+sFileName+".v_thb.png";
        Bitmap bitmap = BitmapFactory.decodeFile(sCachePath);
        if(bitmap!=null) return  bitmap;
        bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try
        {
            retriever.setDataSource(videoPath);
            bitmap = retriever.getFrameAtTime(1);
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 100, 100);
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                // Released in finally so the retriever is freed even when setDataSource throws;
                // the IOException catch covers platform levels where release declares it.
                retriever.release();
            } catch (RuntimeException | IOException e)
            {
                e.printStackTrace();
            }
        }
        F_SaveBitmap(bitmap,sCachePath);
        return bitmap;
    }

    /**
     * Toolbar buttons are matched by id, and the alert buttons by object identity.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.but_return)
        {
            this.onBackPressed();
        }
        else if(id == R.id.but_select)
        {   // The cells belong to the loading thread until GetALLFiles_OK hands them to the adapter.
            if(this.nodes==null || myAdapter==null) return;
            // Toggling puts every cell into 1, selectable but unmarked, or back to 0.
            bEdit = ! bEdit;
            F_DispSelectIcon();
            for (MyNode node : nodes) {
                if (bEdit) node.nSelectType = 1;
                else node.nSelectType = 0;
            }
            myAdapter.notifyDataSetChanged();
        }
        else if(id == R.id.but_delete)
        {
            if(nodes==null || myAdapter==null) return;
            // The alert appears only when at least one cell is marked 2; otherwise pressing delete
            // does nothing.
            int Num = 0;
            for (MyNode node : nodes)
            {
                if(node.nSelectType == 2) Num++;
            }
            if(Num > 0)
            {
                DeleteAert.setVisibility(View.VISIBLE);
            }
        }
        else if(v == alart_cancel) {
            DeleteAert.setVisibility(View.INVISIBLE);
            // Cancel also leaves selection mode and clears every mark.
            resetdeleteSelectFile();
        }
        else if(v==alart_ok)
        {
            // deleteSelectFile already resets the marks, so the second reset here repeats work on
            // the same state.
            deleteSelectFile();
            DeleteAert.setVisibility(View.INVISIBLE);
            resetdeleteSelectFile();
        }
    }


    /**
     * Walks backwards so that removing index i never shifts cells still to be visited: with marks
     * at 1 and 3 of 5, it visits 4, 3 (removed), 2, 1 (removed), 0, leaving the old 0, 2 and 4.
     * mList drops the same index because both lists were built in one order. Each deletion also
     * removes the cached thumbnail, whose suffix depends on the mode.
     */
    private void deleteSelectFile()
    {
        if(nodes.size()== 0 ) return;
        for (int i=nodes.size()-1;i >=0 ; i--)
        {
            MyNode node = nodes.get(i);
            String sPath = node.sPath;
            if(node.nSelectType == 2)
            {
                nodes.remove(i);
                if(i< mList.size())  mList.remove(i);
                JH_App.DeleteImage(sPath);
                String sFileName = getFileName(sPath);
                String filename=  getCacheDir() +"/" +sFileName+".thb.png";
                if(JH_App.bBrowPhoto == false)
                {
                    filename=  getCacheDir() +"/" +sFileName+".v_thb.png";
                }
                File file = new File(filename);
                if (file.exists()) {
                    file.delete();
                }
                myAdapter.notifyDataSetChanged();
            }
        }
        resetdeleteSelectFile();
    }

    /**
     * Needs nodes and myAdapter to be set already: it leaves selection mode and puts every cell
     * back to 0.
     */
    private void resetdeleteSelectFile()
    {
        bEdit = false;
        F_DispSelectIcon();
        for (MyNode node : nodes)
        {
              node.nSelectType = 0;
        }
        myAdapter.notifyDataSetChanged();
    }

    private void  F_DispSelectIcon()
    {
        if(bEdit)
            but_select.setBackgroundResource(R.mipmap.jhd_selectpress);
        else
            but_select.setBackgroundResource(R.mipmap.jhd_selectoff_jh01);
    }

    /**
     * Receives the tag posted at the end of F_Init. It wraps the loaded list in an adapter, then
     * resets so the grid starts with no marks and the select icon off.
     */
    @Subscriber(tag = "GetALLFiles_OK")
    private void  GetALLFiles_OK(String event)
    {
        myAdapter = new MyAdapter(this,R.layout.my_grid_node,nodes);
        GridView.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();
        resetdeleteSelectFile();
    }

    /**
     * Works directly on the list it is given, so no copy is kept in step; getItem returns the
     * position, not the node.
     */
    class MyAdapter extends BaseAdapter
    {
        private Context context;
        private   int viewResourceId;
        private List<MyNode> mfilelist ;
        private LayoutInflater mInflater;
        MyAdapter(Context context,int resource,List<MyNode> mfilelist)
        {
            this.context = context;
            this.viewResourceId = resource;
            this.mfilelist = mfilelist;
            mInflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return mfilelist.size();
        }
        @Override
        public Object getItem(int
                                      position) {
            return position;
        }
        @Override
        public long getItemId(int
                                      position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder mholder = null;
            MyNode myNode = mfilelist.get(position);
            if (convertView == null) {
                convertView = mInflater.inflate(viewResourceId, null);
                mholder = new MyViewHolder();
                mholder.progressBar = (ProgressBar) convertView.findViewById(R.id.Grid_progressBar1);
                mholder.progressBar.setProgress(0);
                mholder.progressBar.setMax(1000);
                mholder.icon = (ImageView) convertView.findViewById(R.id.Grid_imageView1);
                mholder.video_bg = (ImageView)convertView.findViewById(R.id.video_bg);
                mholder.caption = (TextView) convertView.findViewById(R.id.Grid_textView1);
                mholder.SelectIcon = (ImageView)convertView.findViewById(R.id.image_Select);

                mholder.sUrl = "";
                convertView.setTag(mholder);
            }
            else {
                mholder = (MyViewHolder) convertView.getTag();
            }
            if(myNode!=null)
            {
                if(myNode.nSelectType ==1 )
                {
                    mholder.SelectIcon.setVisibility(View.VISIBLE);
                    mholder.SelectIcon.setBackgroundResource(R.mipmap.selectedflag_fly_0_jh );
                }
                else if(myNode.nSelectType ==2)
                {
                    mholder.SelectIcon.setVisibility(View.VISIBLE);
                    mholder.SelectIcon.setBackgroundResource(R.mipmap.selectedflag_fly_jh);
                }
                else
                {
                    mholder.SelectIcon.setVisibility(View.INVISIBLE);
                }

                if(myNode.bitmap!=null) mholder.icon.setImageBitmap(myNode.bitmap);
                // Remote cells show progress out of 1000: status 2 fills the bar, and status 1
                // shows nPre with a caption of nPre / 10 percent. nPre is raised to at least 10
                // after the bar is set, so 456 gives "45%" and 3 gives "1%". Local cells hide
                // both.
                if(myNode.nType == MyNode.TYPE_Remote)
                {
                    mholder.progressBar.setVisibility(View.VISIBLE);
                    if(myNode.nStatus == 2)
                    {
                        mholder.progressBar.setProgress(1000);
                        mholder.caption.setVisibility(View.INVISIBLE);
                    }
                    else if(myNode.nStatus==1)
                    {
                        mholder.progressBar.setProgress(myNode.nPre);
                        mholder.caption.setTextColor(Color.BLUE);
                        mholder.caption.setVisibility(View.VISIBLE);
                        if(myNode.nPre < 10 ) myNode.nPre = 10;
                        String sText = "Loadding " + myNode.nPre / 10 + "%";
                        mholder.caption.setText(sText);
                    }
                    else {
                        mholder.progressBar.setProgress(0);
                        mholder.caption.setVisibility(View.INVISIBLE);
                    }
                } else {
                    mholder.progressBar.setVisibility(View.INVISIBLE);
                    mholder.caption.setVisibility(View.INVISIBLE);
                }
            }
            return convertView;
        }

        /**
         * Views looked up once per inflated row; sUrl is only ever set to an empty string.
         */
        class  MyViewHolder
        {
            ImageView icon;
            ImageView video_bg;
            TextView caption;
            ProgressBar progressBar;
            String sUrl;
            ImageView SelectIcon;
        }
    }

}
