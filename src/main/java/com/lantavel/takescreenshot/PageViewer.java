/*
 * Shows a swipeable full-screen gallery of the image paths held in util.f1, opening on the page at
 * util.position, so both must be filled before the activity starts. onCreate copies every path
 * into a list that ImagePagerAdapter reads by page index, inflating one layout per page and
 * loading its picture from the path parsed as a Uri. BannerAdd first requests a Facebook banner
 * and, if that placement reports an error, loads an AdMob smart banner into the same container
 * instead. The back button and the system back key both just finish the activity.
 */
package com.lantavel.takescreenshot;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.lantavel.screenshot_take.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class PageViewer extends Activity {

	TextView idLabel;
	ImageView imageView, rotet1, rotet2, imageView1, imageView2, imageView3;
	ViewPager viewpager;
	DisplayImageOptions options;
	Bitmap icon;
	ImageLoader iloader;
	String str;
	Context context;
	List<ImageView> images;
	Timer timer;
	int dili, dilip;
	private float oldDist = 1f;
	Matrix savedMatrix = new Matrix();
	PointF start = new PointF();
	static final int NONE = 5;
	static final int DRAG = 6;
	static final int ZOOM = 7;
	int mode = DRAG;
	float[] lastEvent = null;
	private Matrix matrix = new Matrix();
	private float newRot = 0f;
	PointF mid = new PointF();
	float scale = 0f;
	SharedPreferences mSharedPreference;
	ImageButton imageButton1, imageButton2, imageButton3, imageButton4,
			imageButton5, imageButton6;
	boolean FaceDownOnOff;
	ArrayList<String> path = new ArrayList<String>();
	Context hostContext;
	ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	static int Handler;
	int page = 1;
	int position1;
	int position;
	int loopIndex;
	int rotationStep = 0;
	int minRotation = -90;
	int rotationStep12 = 0;
	int maxRotation = 90;
	int centerX;
	int centerX12;
	int pendingId;
	ArrayList<Float> listDegrees;
	Sensor sensor;
	SensorManager sensorManager;
	/**
	 * Builds the banner in adViewContainer; any exception while creating or loading either ad is
	 * caught so the viewer still opens, just without an ad.
	 */
	private void BannerAdd() {
		try {
			final RelativeLayout RL_BannerAd = findViewById(R.id.adViewContainer);
			final AdView adView = new AdView(this,
					AddOptimization.FB_Bannr_KEY, AdSize.BANNER_HEIGHT_50);
			adView.setAdListener(new AdListener() {

				@Override
				public void onError(Ad ad, AdError adError) {
					// Fall back to an AdMob banner when the Facebook banner fails
					if (ad.getPlacementId().equals(
							"" + AddOptimization.FB_Bannr_KEY)) {
						try {
							final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(
									PageViewer.this);
							adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
							adView.setAdUnitId(AddOptimization.AM_BANNER_ON_HOME);
							final com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
									.addTestDevice(
											AddOptimization.TestDeviceID)
									.build();
							adView.loadAd(adRequest);
							adView.setAdListener(new com.google.android.gms.ads.AdListener() {
								@Override
								public void onAdLoaded() {
									super.onAdLoaded();
									try {
										// Clears the container first so the AdMob banner ends up
										// as its only child.
										RL_BannerAd.removeAllViews();
										RL_BannerAd.addView(adView);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						} catch (Exception e) {
						}

					}
				}

				@Override
				public void onAdLoaded(Ad ad) {
					// The Facebook banner joins the container only after it has loaded, so a
					// failed load leaves the container empty for the fallback.
					RL_BannerAd.addView(adView);
				}

				@Override
				public void onAdClicked(Ad ad) {
				}

				@Override
				public void onLoggingImpression(Ad ad) {
				}
			});
			adView.loadAd();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_page_viewer);
		// Registers the test device before BannerAdd issues its request.
		AdSettings.addTestDevice(AddOptimization.TestDeviceFB);

		BannerAdd();
		// Must be set before the adapter is built, since the adapter's constructor takes its
		// LayoutInflater from this field.
		context = this;
		images = new ArrayList<ImageView>();

		for (loopIndex = 0; loopIndex < util.f1.size(); loopIndex++) {
			imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			images.add(imageView);

			str = util.f1.get(loopIndex);
			// The same list object is handed to the adapter, so its order defines the page order:
			// entry 0 is page 0.
			path.add(str);
			Glide.with(getApplicationContext()).load(str)
					.placeholder(R.drawable.mask_3).error(R.drawable.mask_3)
					.into(imageView);
		}

		ImagePagerAdapter pageradapter = new ImagePagerAdapter(path);
		viewpager = findViewById(R.id.pager);
		viewpager.setAdapter(pageradapter);
		// ViewPager clamps an out-of-range util.position to the first or last page.
		viewpager.setCurrentItem(util.position);

		ImageView back = findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();

			}
		});

	}

	/**
	 * Turns each path into one page; the inflated page view itself serves as the key ViewPager
	 * tracks, which is why isViewFromObject compares by identity.
	 */
	class ImagePagerAdapter extends PagerAdapter {

		private List<String> images;

		LayoutInflater layoutInflater;
		ImageView imageView;

		public ImagePagerAdapter(List<String> paths) {
			images = paths;
			layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View itemView = layoutInflater.inflate(
					R.layout.image_viewpager_layout, container, false);

			imageView = itemView
					.findViewById(R.id.viewPagerItem_image1);
			// The imageView field is overwritten for every page, so it refers only to the most
			// recently created page.
			imageView.setImageURI(Uri.parse(images.get(position)));
			// The page has to be attached to the container here before it is returned as its own
			// key.
			container.addView(itemView);
			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaches the view that instantiateItem created for this position once it falls
			// outside the pages the pager keeps.
			container.removeView((LinearLayout) object);
		}

		@Override
		public int getCount() {
			// An empty util.f1 gives zero pages, so the pager shows nothing.
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	public void onBackPressed() {
		finish();
	}

}
