package com.yz.app.youzi.bridge;

// 处理图片缓存的模块
public class ImageCacheManager {
}
