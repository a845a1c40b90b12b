/*
 * A PhotoView that also carries a caller-supplied ViewGroup and the PictureEntity it shows. Both
 * are plain set/get pairs with no other effect on the view.
 */
package com.yz.app.youzi.view.casedetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.yz.app.youzi.bridge.entitiy.PictureEntity;

import uk.co.senab.photoview.PhotoView;

public class YouziPictureView extends PhotoView {
    
    private ViewGroup _container;
    
    private PictureEntity _data;

    public YouziPictureView(Context context) {
        super(context);
    }

    public YouziPictureView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public YouziPictureView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }
    
    public void setContainer(ViewGroup container){
        _container = container;
    }
    
    public ViewGroup getContainer(){
        return _container;
    } 
    
    public void setData(PictureEntity data){
        _data = data;
    }
    
    public PictureEntity getData(){
        return _data;
    }
}
