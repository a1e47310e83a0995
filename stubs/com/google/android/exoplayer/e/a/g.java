package com.google.android.exoplayer.e.a;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for ExoPlayer v1's SimpleCache (obfuscated as "e.a.g"): a cache in one folder, one file
 * per cached span, named "key.position.lastAccess.v1.exo" (the key URL-encoded), so that a new
 * instance finds what an earlier one stored. Only one caller at a time may fill a key's holes. Every
 * span added, touched or removed is told to the evictor, which may remove spans through b(f) while it
 * is being told.
 */
public final class g implements a_2 {

	private static final Pattern FILE_NAME = Pattern.compile("^(.+)\\.(\\d+)\\.(\\d+)\\.v1\\.exo$");

	private final File cacheDir;
	private final e evictor;
	/** Cached spans per key, by position. */
	private final Map<String, TreeMap<Long, f>> spans = new HashMap<String, TreeMap<Long, f>>();
	/** The hole each key's writer holds. */
	private final Map<String, f> lockedHoles = new HashMap<String, f>();
	private long totalSpace;

	public g(File cacheDir, e evictor) {
		this.cacheDir = cacheDir;
		this.evictor = evictor;
		synchronized (this) {
			File[] files = cacheDir.listFiles();
			if (files != null) {
				for (File file : files) {
					f span = file.length() > 0 ? spanOf(file) : null;
					if (span == null) {
						file.delete();
					} else {
						addSpan(span);
					}
				}
			}
		}
	}

	@Override
	public synchronized f a(String key, long position) throws InterruptedException {
		f span;
		while ((span = b(key, position)) == null) {
			wait();
		}
		return span;
	}

	@Override
	public synchronized f b(String key, long position) {
		f span = find(key, position);
		if (span.d) {
			// a read touches the span: it becomes the most recently used
			long now = System.currentTimeMillis();
			File file = fileFor(key, span.b, now);
			if (!span.e.renameTo(file)) {
				file = span.e;
			}
			f touched = new f(key, span.b, span.c, true, now, file);
			spans.get(key).put(span.b, touched);
			evictor.a(this, span, touched);
			return touched;
		}
		if (lockedHoles.containsKey(key)) {
			return null;
		}
		lockedHoles.put(key, span);
		return span;
	}

	@Override
	public synchronized File c(String key, long position) {
		cacheDir.mkdirs();
		return fileFor(key, position, System.currentTimeMillis());
	}

	@Override
	public synchronized void a(File file) {
		f span = spanOf(file);
		if (span == null || !file.exists()) {
			return;
		}
		if (file.length() == 0) {
			file.delete();
			return;
		}
		addSpan(span);
		notifyAll();
	}

	@Override
	public synchronized void a(f holeSpan) {
		if (lockedHoles.get(holeSpan.a) == holeSpan) {
			lockedHoles.remove(holeSpan.a);
		}
		notifyAll();
	}

	@Override
	public synchronized void b(f span) {
		TreeMap<Long, f> keySpans = spans.get(span.a);
		if (keySpans == null || keySpans.get(span.b) != span) {
			return;
		}
		keySpans.remove(span.b);
		if (keySpans.isEmpty()) {
			spans.remove(span.a);
		}
		totalSpace -= span.c;
		span.e.delete();
		evictor.a(span);
	}

	@Override
	public synchronized long a() {
		return totalSpace;
	}

	private void addSpan(f span) {
		TreeMap<Long, f> keySpans = spans.get(span.a);
		if (keySpans == null) {
			keySpans = new TreeMap<Long, f>();
			spans.put(span.a, keySpans);
		}
		keySpans.put(span.b, span);
		totalSpace += span.c;
		evictor.a(this, span);
	}

	/** The cached span holding the position, else the hole from there up to the next cached span. */
	private f find(String key, long position) {
		TreeMap<Long, f> keySpans = spans.get(key);
		if (keySpans != null) {
			Map.Entry<Long, f> floor = keySpans.floorEntry(position);
			if (floor != null && floor.getValue().b + floor.getValue().c > position) {
				if (floor.getValue().e.exists()) {
					return floor.getValue();
				}
				removeStaleSpans();
				return find(key, position);
			}
			Map.Entry<Long, f> ceiling = keySpans.ceilingEntry(position);
			if (ceiling != null) {
				return new f(key, position, ceiling.getKey() - position, false, -1, null);
			}
		}
		return new f(key, position, -1, false, -1, null);
	}

	/** Drops the spans whose files were deleted behind the cache's back. */
	private void removeStaleSpans() {
		List<f> stale = new ArrayList<f>();
		for (TreeMap<Long, f> keySpans : spans.values()) {
			for (Iterator<f> it = keySpans.values().iterator(); it.hasNext(); ) {
				f span = it.next();
				if (!span.e.exists()) {
					stale.add(span);
				}
			}
		}
		for (f span : stale) {
			b(span);
		}
	}

	private File fileFor(String key, long position, long lastAccess) {
		try {
			return new File(cacheDir, URLEncoder.encode(key, "UTF-8") + "." + position + "." + lastAccess + ".v1.exo");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static f spanOf(File file) {
		Matcher m = FILE_NAME.matcher(file.getName());
		if (!m.matches()) {
			return null;
		}
		try {
			return new f(URLDecoder.decode(m.group(1), "UTF-8"), Long.parseLong(m.group(2)), file.length(), true,
					Long.parseLong(m.group(3)), file);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
