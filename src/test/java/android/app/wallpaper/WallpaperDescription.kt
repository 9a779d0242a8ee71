/* Stand-in for Android 16's android.app.wallpaper.WallpaperDescription, which the SDK 35 classes the
 * tests run on lack: Robolectric 4.18.1's ShadowWallpaperManager names it in its methods, so without
 * it WallpaperManager cannot load under SDK 35. Only the name is needed. */
package android.app.wallpaper

class WallpaperDescription
