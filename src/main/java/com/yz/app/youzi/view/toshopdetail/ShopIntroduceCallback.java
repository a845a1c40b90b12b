/*
 * Lets a shop introduction page ask its host to play a video, passing the URL string held by the
 * page's data.
 */
package com.yz.app.youzi.view.toshopdetail;

public interface ShopIntroduceCallback
{
    public void playvideo(String videoUrl);
}
