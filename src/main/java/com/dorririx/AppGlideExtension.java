/*
 * An empty AppGlideModule subclass, giving Glide an app module with default settings.
 */
package com.dorririx;

import com.bumptech.glide.module.AppGlideModule;

public class AppGlideExtension extends AppGlideModule {
}
