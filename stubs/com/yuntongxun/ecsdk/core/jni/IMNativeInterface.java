// Stands in for the native engine's instant-messaging interface. It answers in memory, as the
// engine and its service would for one device.
package com.yuntongxun.ecsdk.core.jni;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

/**
 * IM requests. Their answers reach the method registered by setIMCallBackParams,
 * MessageManager.onIMServiceCallBack(int event, String target, int code, int serialNumber,
 * String account), whose events ChatServiceStub.intercept reads (its "data" is the fifth
 * argument) and MessageManager hands on to PushMessageFilter.
 * <p>
 * The service kept here: every account's mailbox, the messages and notices stored for it under
 * increasing versions, in the push format PushMessage.parseFromJson reads (msgId is the version,
 * so the SDK's id of a received message is "msgDateCreated|version"); a message is pushed (event
 * 0) when its account is logged in, and the rest come in the sync after the next login. Sent
 * files are kept under their remote path, top sessions per account.
 */
public class IMNativeInterface {

	/** operateMessage's operations, as MessageManager sends them. */
	private static final int OP_DELETE = 0;
	private static final int OP_REVOKE = 1;
	private static final int OP_READ = 3;
	/** Wire types of the notices, as PushMessageFilter reads them. */
	private static final int TYPE_IMAGE = 4;
	private static final int TYPE_RICH_TEXT = 8;
	private static final int TYPE_DELETE = 14;
	private static final int TYPE_REVOKE = 15;
	private static final int TYPE_READ = 16;

	/** Remote paths of sent files start with this. */
	private static final String FILES = "/im/files/";
	/** Suffix of a thumbnail's address (PushMessage); the stand-in serves the file itself. */
	private static final String THUMBNAIL = "_thum";
	/** Bytes per progress report of a transfer. */
	private static final int CHUNK = 8192;
	private static final long TOKEN_LIFETIME_MS = 2 * 60 * 60 * 1000L;

	/** A stored message or notice: its push JSON, in the mailbox of owner. */
	private static final class Stored {
		final String owner;
		final int version;
		final long dateCreated;
		final JSONObject push;
		/** Readers of a message and when they read it. */
		final Map<String, Long> readers = new LinkedHashMap<>();

		Stored(String owner, int version, long dateCreated, JSONObject push) {
			this.owner = owner;
			this.version = version;
			this.dateCreated = dateCreated;
			this.push = push;
		}
	}

	private static final Map<String, TreeMap<Integer, Stored>> mailboxes = new HashMap<>();
	/** Each account's latest version; deleting a message does not give its version again. */
	private static final Map<String, Integer> versions = new HashMap<>();
	/** Sent messages by the serial number of their send, the second part of the SDK's local id. */
	private static final Map<Integer, Stored> sent = new HashMap<>();
	private static final Map<String, byte[]> files = new HashMap<>();
	private static final Map<String, Set<String>> topSessions = new HashMap<>();

	public static void setIMCallBackParams(Object target, String methodName, String signature) {
		Engine.im = Engine.register(target, methodName, signature);
	}

	/**
	 * Delete (0), revoke (1) and read (3) a message, named by version or by id: answered by event
	 * 257, read as onOperateMessage(serialNumber, code). The deletion is pushed to the account's devices
	 * (notice 14), the revocation to the receiver (15), the reading to the sender (16).
	 */
	public static String operateMessage(String version, String msgId, int type) {
		String account = Engine.account;
		if (account == null) {
			return Engine.refused(Engine.NO_SESSION);
		}
		List<Stored> notices = new ArrayList<>();
		String result = answer(257, "",
				operate(account, find(account, version, msgId), type, notices));
		for (Stored notice : notices) {
			pushIfOnline(notice);
		}
		return result;
	}

	/** Answered by event 33, read as onSetSessionToTop(serialNumber, code). */
	public static String setTopContact(String contact, boolean isTop) {
		String account = Engine.account;
		if (account == null) {
			return Engine.refused(Engine.NO_SESSION);
		}
		synchronized (IMNativeInterface.class) {
			Set<String> tops = topSessions.computeIfAbsent(account, k -> new LinkedHashSet<>());
			if (isTop) {
				tops.add(contact);
			} else {
				tops.remove(contact);
			}
		}
		return answer(33, "", Engine.OK);
	}

	/** Answered by event 258, the top sessions JSON read as onGetSessionsOfTop(serialNumber, code, json). */
	public static String getTopContact() {
		String account = Engine.account;
		if (account == null) {
			return Engine.refused(Engine.NO_SESSION);
		}
		JSONArray contacts;
		synchronized (IMNativeInterface.class) {
			Set<String> tops = topSessions.get(account);
			contacts = tops == null ? new JSONArray() : new JSONArray(tops);
		}
		return answer(258, Engine.json("contacts", contacts).toString(), Engine.OK);
	}

	/** A send is answered within one round trip; there is nothing left to cancel. */
	public static void cancelSendMessage(int serialNumber) {
	}

	/**
	 * Answered by event 260, the receipts JSON read as onQueryMessageReadStatus(serialNumber, code, json):
	 * "haveread" and "unread", lists of {useracc, time}.
	 */
	public static String queryMessageReceipt(String msgId, String version) {
		String account = Engine.account;
		if (account == null) {
			return Engine.refused(Engine.NO_SESSION);
		}
		Stored stored = find(account, version, msgId);
		if (stored == null) {
			return answer(260, "", Engine.NOT_FOUND);
		}
		JSONArray read = new JSONArray();
		JSONArray unread = new JSONArray();
		synchronized (IMNativeInterface.class) {
			for (Map.Entry<String, Long> reader : stored.readers.entrySet()) {
				read.put(Engine.json("useracc", reader.getKey(),
						"time", String.valueOf(reader.getValue())));
			}
			if (!stored.readers.containsKey(stored.owner)) {
				unread.put(Engine.json("useracc", stored.owner));
			}
		}
		return answer(260, Engine.json("haveread", read, "unread", unread).toString(), Engine.OK);
	}

	/**
	 * The red-packet token of the account comes as event 544, read as onGetRedPacketToken(serialNumber,
	 * json), in the form RedPacketGuard reads: {token, account, expireTime}.
	 */
	public static String getRedpacketToken() {
		String account = Engine.account;
		if (account == null) {
			return Engine.refused(Engine.NO_SESSION);
		}
		return answer(544, redpacketToken(account), Engine.OK);
	}

	/** A new red-packet token of account, also asked for by NativeInterface.getRedpacketToken. */
	static String redpacketToken(String account) {
		long expireTime = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
		String token = UUID.nameUUIDFromBytes((account + ":" + expireTime).getBytes()).toString();
		return Engine.json("token", token, "account", account, "expireTime", expireTime).toString();
	}

	/**
	 * Answered by event 20, the send result: status "msgDateCreated:version" of the stored
	 * message. The message is stored for its receiver (for a group, for the sender, the one
	 * member this device knows) and pushed when that account is logged in.
	 */
	public static String sendMessage(String to, int msgType, String content, String userData,
			String extOpts, boolean anonymity) {
		String account = Engine.account;
		if (account == null) {
			return Engine.refused(Engine.NO_SESSION);
		}
		int serialNumber = Engine.nextSerial();
		send(serialNumber, message(account, to, msgType, content, userData, extOpts), "");
		return Engine.accepted(serialNumber);
	}

	/**
	 * Uploads the file with progress (event 25, "total:progress"), then answers as sendMessage;
	 * the send result carries the file's remote path. A local file that cannot be read fails with
	 * Engine.FILE_ERROR; a message without file (a link preview) is sent as it is.
	 */
	public static String sendFileMessage(String to, int msgType, String localPath, String fileName,
			String userData, String extOpts, boolean anonymity) {
		String account = Engine.account;
		if (account == null) {
			return Engine.refused(Engine.NO_SESSION);
		}
		int serialNumber = Engine.nextSerial();
		JSONObject push = message(account, to, msgType, "", userData, extOpts);
		String path = "";
		if (!Engine.isEmpty(localPath)) {
			byte[] bytes = read(localPath);
			if (bytes == null) {
				Engine.post(Engine.im, 20, "", Engine.FILE_ERROR, serialNumber, "");
				return Engine.accepted(serialNumber);
			}
			String name = Engine.isEmpty(fileName) ? new File(localPath).getName() : fileName;
			path = FILES + serialNumber + "/" + name;
			synchronized (IMNativeInterface.class) {
				files.put(path, bytes);
			}
			progress(serialNumber, bytes.length);
			boolean thumbnail = msgType == TYPE_IMAGE || msgType == TYPE_RICH_TEXT;
			Engine.put(push, "msgFileUrl", thumbnail ? path + THUMBNAIL : path);
			Engine.put(push, "msgFileName", name);
			Engine.put(push, "msgFileSize", String.valueOf(bytes.length));
		}
		send(serialNumber, push, path);
		return Engine.accepted(serialNumber);
	}

	/**
	 * Writes the kept file (a thumbnail address gives the file itself) to localPath, with progress,
	 * and answers with event 28; a file the service does not have gives Engine.NOT_FOUND.
	 */
	public static String downloadFile(String remoteUrl, String msgId, final String localPath,
			int msgType) {
		final int serialNumber = Engine.nextSerial();
		final byte[] bytes = file(remoteUrl);
		if (bytes == null) {
			Engine.post(Engine.im, 28, "", Engine.NOT_FOUND, serialNumber, "");
			return Engine.accepted(serialNumber);
		}
		progress(serialNumber, bytes.length);
		final Engine.Callback im = Engine.im;
		Engine.post(() -> {
			int code = write(localPath, bytes) ? Engine.OK : Engine.FILE_ERROR;
			if (im != null) {
				im.invoke(28, "", code, serialNumber, localPath);
			}
		});
		return Engine.accepted(serialNumber);
	}

	/** Answered by event 7; the group service keeps the flag (IGroupNative). */
	public static String setGroupAnonymity(String groupId, boolean anonymity) {
		return IGroupNative.setGroupAnonymity(groupId, anonymity);
	}

	/**
	 * Stores a notice of msgType (IGroupNative's group notices) from the logged-in account in the
	 * mailbox of each account of to and pushes it to the one logged in, as the service does with
	 * what it sends to an account.
	 */
	static void push(int msgType, Collection<String> to, JSONObject domain) {
		for (String owner : to) {
			pushIfOnline(notice(msgType, Engine.account, owner, domain));
		}
	}

	/** The account's latest version, the "version" of the login answer. */
	static synchronized int lastVersion(String account) {
		return versions.getOrDefault(account, 0);
	}

	/** The version before the oldest one kept, the "historyVersion" of the login answer. */
	static synchronized int historyVersion(String account) {
		TreeMap<Integer, Stored> mailbox = mailboxes.get(account);
		return mailbox == null || mailbox.isEmpty() ? lastVersion(account) : mailbox.firstKey() - 1;
	}

	/**
	 * After the login answer: asks the SDK where to start (event 29, a version as String), pushes
	 * the account's messages after it up to the version of the login answer (event 0; later ones
	 * are pushed as they come) and ends the sync (event 21).
	 */
	static void sync(final String account) {
		final int upTo = lastVersion(account);
		Engine.post(() -> {
			Engine.Callback im = Engine.im;
			if (im == null || !account.equals(Engine.account)) {
				return;
			}
			int after = parseInt(String.valueOf(im.invoke(29, "", 0, 0, account)), 0);
			List<Stored> missed;
			synchronized (IMNativeInterface.class) {
				missed = after >= upTo ? new ArrayList<>()
						: new ArrayList<>(mailbox(account).subMap(after, false, upTo, true).values());
			}
			for (Stored stored : missed) {
				im.invoke(0, stored.push.toString(), 0, 0, account);
			}
			im.invoke(21, "", Engine.OK, 0, account);
		});
	}

	/** Answers event on the IM callback with data as its target. */
	private static String answer(int event, String data, int code) {
		return Engine.request(Engine.im, event, data, code);
	}

	private static JSONObject message(String from, String to, int msgType, String content,
			String userData, String extOpts) {
		JSONObject push = Engine.json("msgType", msgType, "msgSender", from, "msgReceiver", to);
		Engine.put(push, "msgContent", content);
		Engine.put(push, "msgDomain", userData);
		Engine.put(push, "extOpts", extOpts);
		return push;
	}

	/** Stores the message, answers the send (path: its file) and pushes the message. */
	private static void send(int serialNumber, JSONObject push, String path) {
		String to = push.optString("msgReceiver");
		String owner = isGroup(to) ? push.optString("msgSender") : to;
		Stored stored = store(owner, push);
		synchronized (IMNativeInterface.class) {
			sent.put(serialNumber, stored);
		}
		Engine.post(Engine.im, 20, stored.dateCreated + ":" + stored.version, Engine.OK,
				serialNumber, path);
		pushIfOnline(stored);
	}

	/** Gives push the owner's next version, its id and date, and keeps it. */
	private static synchronized Stored store(String owner, JSONObject push) {
		int version = lastVersion(owner) + 1;
		versions.put(owner, version);
		long now = System.currentTimeMillis();
		Engine.put(push, "version", version);
		Engine.put(push, "msgId", String.valueOf(version));
		Engine.put(push, "msgDateCreated", String.valueOf(now));
		Stored stored = new Stored(owner, version, now, push);
		mailbox(owner).put(version, stored);
		return stored;
	}

	private static void pushIfOnline(Stored stored) {
		if (stored.owner.equals(Engine.account)) {
			Engine.post(Engine.im, 0, stored.push.toString(), 0, 0, stored.owner);
		}
	}

	private static TreeMap<Integer, Stored> mailbox(String account) {
		return mailboxes.computeIfAbsent(account, k -> new TreeMap<>());
	}

	/**
	 * The message an id names: a local id "prefix|serial" (prefix of 20 characters or more, see
	 * MessagingController.queryMessageReadStatus) the one sent with that serial number, a server
	 * id "dateCreated|version" or a bare version the one in the account's mailbox.
	 */
	private static synchronized Stored find(String account, String version, String msgId) {
		if (!Engine.isEmpty(msgId)) {
			int bar = msgId.lastIndexOf('|');
			int number = parseInt(msgId.substring(bar + 1), -1);
			return bar >= 20 ? sent.get(number) : mailbox(account).get(number);
		}
		return mailbox(account).get(parseInt(version, -1));
	}

	private static synchronized int operate(String account, Stored stored, int type,
			List<Stored> notices) {
		if (stored == null) {
			return Engine.NOT_FOUND;
		}
		String sender = stored.push.optString("msgSender");
		String to = stored.push.optString("msgReceiver");
		JSONObject domain = Engine.json("version", String.valueOf(stored.version),
				"dateCreated", String.valueOf(stored.dateCreated));
		if (isGroup(to)) {
			Engine.put(domain, "groupid", to);
		}
		switch (type) {
		case OP_DELETE:
			if (!stored.owner.equals(account)) {
				return Engine.NOT_FOUND;
			}
			mailbox(account).remove(stored.version);
			notices.add(notice(TYPE_DELETE, account, account,
					Engine.json("msgid", stored.dateCreated + "|" + stored.version)));
			return Engine.OK;
		case OP_REVOKE:
			if (!sender.equals(account)) {
				return Engine.FORBIDDEN;
			}
			mailbox(stored.owner).remove(stored.version);
			notices.add(notice(TYPE_REVOKE, account, stored.owner, domain));
			return Engine.OK;
		case OP_READ:
			if (!stored.owner.equals(account)) {
				return Engine.NOT_FOUND;
			}
			if (!stored.readers.containsKey(account)) {
				stored.readers.put(account, System.currentTimeMillis());
				notices.add(notice(TYPE_READ, account, sender, domain));
			}
			return Engine.OK;
		default:
			return Engine.INVALID_PARAMS;
		}
	}

	private static Stored notice(int type, String from, String to, JSONObject domain) {
		JSONObject push = Engine.json("msgType", type, "msgSender", from, "msgReceiver", to);
		Engine.put(push, "msgDomain", Engine.base64(domain.toString()));
		return store(to, push);
	}

	/** Reports the transfer of total bytes in CHUNKs as event 25. */
	private static void progress(int serialNumber, int total) {
		for (int done = 0; done < total; ) {
			done = Math.min(total, done + CHUNK);
			Engine.post(Engine.im, 25, total + ":" + done, 0, serialNumber, "");
		}
	}

	private static synchronized byte[] file(String remoteUrl) {
		int start = remoteUrl == null ? -1 : remoteUrl.indexOf(FILES);
		if (start < 0) {
			return null;
		}
		String path = remoteUrl.substring(start);
		if (path.endsWith(THUMBNAIL)) {
			path = path.substring(0, path.length() - THUMBNAIL.length());
		}
		return files.get(path);
	}

	static byte[] read(String path) {
		try {
			return Files.readAllBytes(new File(path).toPath());
		} catch (IOException | RuntimeException e) {
			return null;
		}
	}

	private static boolean write(String path, byte[] bytes) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static boolean isGroup(String to) {
		return to.toUpperCase().startsWith("G");
	}

	private static int parseInt(String s, int dft) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return dft;
		}
	}
}
