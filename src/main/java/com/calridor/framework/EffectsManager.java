package com.calridor.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import com.calridor.model.EffectDownload;
import com.calridor.model.EffectInfo;
import com.calridor.model.EffectItem;
import com.calridor.model.EffectPack;
import com.calridor.model.campaign.CampaignSplash;
import com.calridor.model.font.Font;
import com.calridor.utilities.LogUtils;
import com.calridor.utilities.PreferenceUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The effect catalogue: packs, favourites (see EffectItem), pack infos and campaigns. The packs of
 * the five categories ship as assets/packs/<category>.txt, one item a line, "name|data" (see
 * EffectItem; files are asset paths). More packs and campaigns come from the content source named
 * by the preference CONTENT_URL (a file: URL or a loopback http server; by default the stand-in
 * files under stubs/content/), whose index.txt lists, one a line,
 * "pack|packId|category|name|campaignId" (pack file packId.txt, files relative to the source) and
 * "campaign|id|name|trackingName|splashFile". download() copies them to files/content/, which is
 * read back at start. Listeners are called on the main thread.
 */
public class EffectsManager {
	public static final String CONTENT_URL = "effects.content.url";
	private static EffectsManager instance;
	private final Context context;
	private final File dir;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, EffectPack> packs = new HashMap<String, EffectPack>();
	private final List<EffectInfo> infos = new ArrayList<EffectInfo>();
	private final Map<String, CampaignSplash> campaigns = new HashMap<String, CampaignSplash>();
	private CampaignSplash campaign;
	private final Set<EffectDownloadListener> downloadListeners = new LinkedHashSet<EffectDownloadListener>();
	private final Set<CampaignListener> campaignListeners = new LinkedHashSet<CampaignListener>();
	private final Set<RefreshListener> refreshListeners = new LinkedHashSet<RefreshListener>();
	private boolean ready, pending, stopped;
	private Thread worker;

	/** Called by the application at start. */
	public static void init(Context context) {
		instance = new EffectsManager(context.getApplicationContext());
	}

	public static EffectsManager getInstance() {
		return instance;
	}

	private EffectsManager(Context context) {
		this.context = context;
		dir = new File(context.getFilesDir(), "content");
		try {
			for (int i = 0; i < EffectItem.CATEGORIES.length; i++) {
				String name = EffectItem.CATEGORIES[i];
				EffectPack pack = readPack(name, i, null, context.getAssets().open("packs/" + name + ".txt"), null);
				packs.put(name, pack);
				infos.add(new EffectInfo(name, i, name, null, 0, pack));
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		File index = new File(dir, "index.txt");
		ready = index.exists();
		try {
			if (ready) for (String[] line : readLines(new FileInputStream(index))) install(line, 0);
		} catch (IOException e) {
			LogUtils.log("EffectsManager", "installed content unreadable", e);
		}
	}

	/** The shipped pack of a category ("effect", "overlay", "border", "text", "sticker"). */
	public EffectPack getPack(String category) {
		return packs.get(category);
	}

	public EffectInfo findEffectInfo(int categoryId, String packId) {
		for (EffectInfo info : infos) {
			if (info.getCategoryId() == categoryId && info.getPackId().equals(packId)) return info;
		}
		return null;
	}

	/** The pack of a campaign, or null. */
	public EffectPack getCampaignPack(CampaignSplash campaign) {
		for (EffectInfo info : infos) {
			if (campaign != null && campaign.getId().equals(info.getCampaignId())) return info.getEffectPack();
		}
		return null;
	}

	public boolean hasCampaign() {
		return campaign != null;
	}

	/** The current campaign (the last one installed), or null. */
	public CampaignSplash getCampaignSplash() {
		return campaign;
	}

	public CampaignSplash getCurrentCampaign() {
		return campaign;
	}

	public CampaignSplash getCampaignSplash(String campaignId) {
		return campaigns.get(campaignId);
	}

	public SharedPreferences getPreferences() {
		return PreferenceUtils.getPreferences(context);
	}

	/** Loads a pack file's content: an absolute path is a downloaded file, else an asset. Null if unreadable. */
	public Object loadContent(String file, boolean font) {
		boolean local = file.startsWith("/");
		if (font) {
			return new Font(local ? Typeface.createFromFile(file) : Typeface.createFromAsset(context.getAssets(), file));
		}
		try (InputStream in = local ? new FileInputStream(file) : context.getAssets().open(file)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			LogUtils.log("EffectsManager", file, e);
			return null;
		}
	}

	public void addDownloadListener(EffectDownloadListener listener) {
		downloadListeners.add(listener);
	}

	public void removeDownloadListener(EffectDownloadListener listener) {
		downloadListeners.remove(listener);
	}

	public void addCampaignListener(CampaignListener listener) {
		campaignListeners.add(listener);
	}

	public void removeCampaignListener(CampaignListener listener) {
		campaignListeners.remove(listener);
	}

	/** Whether the content source's catalogue has been downloaded completely once. */
	public boolean isReady() {
		return ready;
	}

	/** Registers a screen for refreshes and checks the content source for anything new. */
	public void update(RefreshListener listener) {
		refreshListeners.add(listener);
		download();
	}

	/** Tells the screens to rebuild their effect menus and campaign views. */
	public void refresh() {
		for (RefreshListener listener : new ArrayList<RefreshListener>(refreshListeners)) listener.refreshMenus();
		for (CampaignListener listener : new ArrayList<CampaignListener>(campaignListeners)) {
			listener.onCampaignChanged(campaign);
		}
	}

	/** Fetches, in the background, the packs and campaigns of the content source the device lacks. */
	public synchronized void download() {
		pending = false;
		stopped = false;
		if (worker != null) return;
		final String base = getPreferences().getString(CONTENT_URL, "file:stubs/content/");
		worker = new Thread(() -> run(base));
		worker.start();
	}

	/** Stops the download unless a screen listens to it; resume() restarts it. */
	public void stop() {
		if (downloadListeners.isEmpty()) halt();
	}

	/** The listener's screen pauses: it gets no more refreshes or campaign news, and the download stops. */
	public void stop(RefreshListener listener) {
		refreshListeners.remove(listener);
		campaignListeners.remove(listener);
		halt();
	}

	public synchronized void resume() {
		if (pending) download();
	}

	/** Like stop(), and resume() no longer restarts the download. */
	public synchronized void release() {
		stop();
		pending = false;
	}

	private synchronized void halt() {
		if (worker != null) {
			stopped = true;
			pending = true;
		}
	}

	private synchronized boolean halted() {
		if (stopped) worker = null;
		return stopped;
	}

	private void run(String base) {
		try {
			for (final String[] line : readLines(new URL(base + "index.txt").openStream())) {
				final boolean pack = line[0].equals("pack");
				final boolean fresh = !new File(dir, pack ? line[1] + ".txt" : line[4]).exists();
				if (fresh && pack) {
					List<String> files = new ArrayList<String>();
					if (category(line) != EffectItem.EFFECT) {
						for (String[] item : readLines(new URL(base + line[1] + ".txt").openStream())) files.add(item[1]);
					}
					files.add(line[1] + ".txt");
					for (int i = 0; i <= files.size(); i++) {
						final EffectDownload download = new EffectDownload(category(line), line[1], i * 100 / files.size());
						handler.post(() -> {
							for (EffectDownloadListener l : new ArrayList<EffectDownloadListener>(downloadListeners)) {
								l.onDownloadProgress(download);
							}
						});
						if (halted()) return;
						if (i < files.size()) fetch(base, files.get(i));
					}
				} else if (fresh) {
					fetch(base, line[4]);
				}
				if (halted()) return;
				handler.post(() -> installed(line, fresh));
			}
			fetch(base, "index.txt");
			handler.post(() -> {
				ready = true;
				for (EffectDownloadListener l : new ArrayList<EffectDownloadListener>(downloadListeners)) l.onReady();
			});
		} catch (IOException e) {
			LogUtils.log("EffectsManager", "download failed", e);
		} finally {
			synchronized (this) {
				if (worker == Thread.currentThread()) worker = null;
			}
		}
	}

	/** Copies one file of the content source into dir, through a part file. */
	private void fetch(String base, String name) throws IOException {
		File file = new File(dir, name), part = new File(dir, name + ".part");
		part.getParentFile().mkdirs();
		try (InputStream in = new URL(base + name).openStream(); OutputStream out = new FileOutputStream(part)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) out.write(buffer, 0, n);
		}
		if (!part.renameTo(file)) throw new IOException("cannot write " + file);
	}

	/** On the main thread, after the files of an index line are in dir. */
	private void installed(String[] line, boolean fresh) {
		try {
			if (line[0].equals("pack")) {
				if (fresh || findEffectInfo(category(line), line[1]) == null) install(line, fresh ? 1 : 0);
				if (fresh) {
					EffectDownload download = new EffectDownload(category(line), line[1], 100);
					for (EffectDownloadListener l : new ArrayList<EffectDownloadListener>(downloadListeners)) {
						l.onDownloadComplete(download);
					}
				}
			} else if (fresh || !campaigns.containsKey(line[1])) {
				install(line, 0);
				for (EffectDownloadListener l : new ArrayList<EffectDownloadListener>(downloadListeners)) {
					l.onCampaignDownloaded(campaign);
				}
				for (CampaignListener l : new ArrayList<CampaignListener>(campaignListeners)) l.onCampaignSelected(campaign);
			}
		} catch (IOException e) {
			LogUtils.log("EffectsManager", "install failed", line[1], e);
		}
	}

	/** Adds the pack or campaign of an index line from dir; a campaign becomes the current one. */
	private void install(String[] line, int status) throws IOException {
		if (line[0].equals("pack")) {
			String campaignId = line[4].isEmpty() ? null : line[4];
			EffectPack pack = readPack(line[1], category(line), campaignId,
					new FileInputStream(new File(dir, line[1] + ".txt")), dir);
			infos.remove(findEffectInfo(category(line), line[1]));
			infos.add(new EffectInfo(line[1], category(line), line[3], campaignId, status, pack));
		} else {
			campaign = new CampaignSplash(line[1], line[2], line[3], new File(dir, line[4]));
			campaigns.put(line[1], campaign);
		}
	}

	private static int category(String[] packLine) {
		return Arrays.asList(EffectItem.CATEGORIES).indexOf(packLine[2]);
	}

	/** base: directory of the item files, or null for assets. */
	private static EffectPack readPack(String packId, int category, String campaignId, InputStream in, File base)
			throws IOException {
		List<EffectItem> items = new ArrayList<EffectItem>();
		for (String[] line : readLines(in)) {
			String data = category == EffectItem.EFFECT || base == null ? line[1] : new File(base, line[1]).getPath();
			items.add(new EffectItem(packId, category, campaignId, line[0], data));
		}
		return new EffectPack(items);
	}

	/** The lines of a text file split at '|', without blank and '#' lines. */
	private static List<String[]> readLines(InputStream in) throws IOException {
		List<String[]> lines = new ArrayList<String[]>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
			for (String line; (line = reader.readLine()) != null;) {
				line = line.trim();
				if (!line.isEmpty() && !line.startsWith("#")) lines.add(line.split("\\|", -1));
			}
		}
		return lines;
	}
}
