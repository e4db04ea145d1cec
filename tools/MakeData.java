import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Writes the game's data files into src/main/resources; this file is their readable source.
 * Run from the project's root: java tools/MakeData.java
 * The formats follow the readers: ResourceFile (res.dat), SpriteSet.load (fonts), WorldMap (scenes)
 * and WorldMap.stageRecord/findHit with GameScreen.applyCard (l.t). Art and sound are blank
 * placeholders.
 */
public class MakeData {
	static final String OUT = "src/main/resources/";
	/**
	 * 255 in a byte field means no action.
	 */
	static final int NONE = 255;
	// Graphics anchors
	static final int TOP = 16, LEFT = 4, HCENTER = 1, RIGHT = 8, BOTTOM = 32;

	/**
	 * Indexes 0..157; any text not listed stays an empty string.
	 */
	static final String[] texts = new String[158];

	static {
		String[][] t = {
			{"0", "Play with sound?"}, {"1", "Yes"}, {"2", "No"}, {"3", "OK"}, {"4", "Options"},
			{"5", "Sound:"}, {"6", "New game"}, {"7", "Continue"}, {"8", "Check save"}, {"9", "Help"},
			{"10", "More games"}, {"11", "Exit"}, {"12", "Select"}, {"13", "Game saved."},
			{"14", "A saved game was found."}, {"15", "There is no saved game."}, {"16", "Version"},
			{"17", "The End. Thank you for playing!"}, {"18", "Opening the link..."}, {"19", "Back"},
			{"20", "The link is not available."},
			{"21", "Walk with 4 and 6. Fire opens your cards: 4 and 6 pick one, fire uses it where you stand."},
			{"22", "The right soft key saves the game and goes back to the menu."},
			{"23", "Main menu"}, {"24", "Open"},
			// card names: 36 + card code
			{"36", "Hands"}, {"37", "Rusty key"}, {"38", "Old map"}, {"39", "Silver coin"}, {"40", "Lantern"},
			{"41", "Long rope with many knots tied along it"}, {"42", "Green gem"}, {"43", "Feather"},
			{"44", "Ring"}, {"45", "Bell"}, {"46", "Shell"}, {"47", "Candle"}, {"48", "Bone"},
			{"55", "Torn ticket"}, {"50", "Pebble"},
			// messages: 58 + n
			{"58", "An old man sits by the road. He says: the gate to the east opens only for those who carry a map. The merchant next to the chest sells one for a silver coin."},
			{"59", "The key rings like a little bell."},
			{"60", "In the chest you find a rusty key."},
			{"61", "Under it lies a long knotted rope."},
			{"62", "At the bottom of the chest is a silver coin."},
			{"63", "The merchant says: one silver coin for my old map."},
			{"64", "You give the coin and get the old map."},
			{"65", "You pull the lever. The gate opens for a moment."},
			{"66", "You take the lantern. The ground shakes!"},
			{"67", "The hole is dark. Light it with the lantern."},
			{"68", "It is too dark to see anything here."},
			{"69", "In the light of the lantern you find a green gem."},
			{"70", "A feather floats down into your hands."},
			{"71", "You find a ring in the sand."},
			{"72", "The ring shines in the sun."},
			{"73", "A bell hangs on the wall. You take it."},
			{"74", "A bell hangs on the wall."},
			{"75", "You pick up a shell."},
			{"76", "Something glitters further on."},
			{"77", "A candle stands on the table. You take it."},
			{"78", "A candle burns on the table."},
			{"79", "You find a bone."},
			{"80", "A dog sniffs around."},
			{"81", "Bones lie everywhere."},
			{"82", "You find a torn ticket."},
			{"83", "The sky is full of stars."},
			{"84", "A star is falling."},
			{"85", "You pick up a pebble."},
			{"86", "The river is calm."},
			{"146", "That does not work here."}, {"147", "There is nothing to do here."},
			{"156", "on"}, {"157", "off"},
		};
		// Every slot starts empty, so writeUTF never gets a null.
		for (int i = 0; i < texts.length; i++) texts[i] = "";
		for (int i = 0; i < t.length; i++) texts[Integer.parseInt(t[i][0])] = t[i][1];
	}

	public static void main(String[] args) throws IOException {
		new File(OUT + "img").mkdirs();
		new File(OUT + "snd").mkdirs();
		writeResDat();
		writeFont("f0", Color.WHITE);
		writeFont("f1", new Color(255, 220, 0));
		// placeholders: flat colours, no art
		writeImage("prov.png", 80, 40, 0x808080);
		writeImage("logo.png", 80, 40, 0x404040);
		writeImage("img/a.png", 100, 170, 0x305030);
		writeImage("img/b.png", 20, 40, 0xC08040);
		writeImage("img/c.png", 40, 20, 0x806040, 0x40A0A0);
		writeImage("img/d.png", 384, 16, 0);
		writeImage("img/e.png", 176, 56, 0x202040);
		writeImage("img/f.png", 176, 220, 0x102040);
		writeImage("img/g.png", 176, 14, 0x4060A0);
		writeImage("img/h.png", 84, 40, 0x303030);
		// Sounds 1..4 are written without a file extension.
		for (int i = 1; i <= 4; i++) writeSilentWav("snd/" + i);
		write("m.n", menuScene());
		// Stages 0..8 become a.l .. i.l.
		for (int stage = 0; stage < 9; stage++) write((char) ('a' + stage) + ".l", levelScene(stage));
		write("l.t", recordTable());
	}

	// ---- res.dat: writeUTF records "KEY: value"; settings come before LEN_TEXT ----
	static void writeResDat() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Written in this order; LEN_TEXT gives the number of T records that follow, here 158.
		// writeUTF caps each record at 65535 encoded bytes.
		String[] settings = {"LSK1: -6", "RSK1: -7", "LSK2: 0", "RSK2: 0", "STAGE: 3", "WapJava: 1",
				"WAP_URL: http://localhost:8080/games/", "CMDLR: FALSE", "INV_CMDLR: FALSE", "ProvColor: 16777215",
				"LEN_TEXT: " + texts.length};
		for (String s : settings) out.writeUTF(s);
		for (int i = 0; i < texts.length; i++) out.writeUTF("T" + i + ": " + texts[i]);
		out.writeUTF("SMTYPE: 1");
		out.writeUTF("SOUND_PRIORITY: MIN_PRIORITY");
		write("res.dat", bytes.toByteArray());
	}

	// ---- fonts: font_0.png glyph strip; font_0.dat = count, spacing, then (UTF char, advance) ----
	static void writeFont(String dir, Color color) throws IOException {
		String chars = "";
		// Printable ASCII 33..126: 94 glyphs, no space.
		for (char c = 33; c < 127; c++) chars += c;
		Font font = new Font("DejaVu Sans", Font.PLAIN, 8);
		BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		FontMetrics fm = probe.createGraphics().getFontMetrics(font);
		int width = 0;
		for (int i = 0; i < chars.length(); i++) width += fm.charWidth(chars.charAt(i));
		// The strip is 9 pixels high with glyphs drawn on baseline 7.
		BufferedImage img = new BufferedImage(width, 9, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		g.setFont(font);
		g.setColor(color);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// writeByte keeps only the low 8 bits; 94 fits.
		out.writeByte(chars.length());
		out.writeByte(0);
		int x = 0;
		for (int i = 0; i < chars.length(); i++) {
			String c = chars.substring(i, i + 1);
			g.drawString(c, x, 7);
			out.writeUTF(c);
			// The advance written equals the step in x, so each glyph's offset in the strip is the
			// sum of the advances before it.
			out.writeByte(fm.charWidth(chars.charAt(i)));
			x += fm.charWidth(chars.charAt(i));
		}
		new File(OUT + dir).mkdirs();
		ImageIO.write(img, "png", new File(OUT + dir + "/font_0.png"));
		write(dir + "/font_0.dat", bytes.toByteArray());
	}

	/** Flat colour blocks side by side; colour 0 draws one block per 16 pixels in varied colours. */
	static void writeImage(String name, int w, int h, int... colors) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		// A first colour of 0 picks the banded pattern and ignores any other colours.
		if (colors[0] == 0) {
			for (int i = 0; i < w / 16; i++) {
				// Hue steps 1/24 per block; d.png at 384 wide gives 24 blocks, one per icon.
				g.setColor(Color.getHSBColor(i / 24f, 0.6f, 0.9f));
				g.fillRect(i * 16 + 1, 1, 14, h - 2);
			}
		} else {
			for (int i = 0; i < colors.length; i++) {
				g.setColor(new Color(colors[i]));
				// Integer division can leave a few black columns at the right; 40 wide with 2
				// colours splits exactly.
				g.fillRect(i * w / colors.length, 0, w / colors.length, h);
			}
		}
		ImageIO.write(img, "png", new File(OUT + name));
	}

	/** A tenth of a second of silence, 8 kHz 8-bit mono PCM. */
	static void writeSilentWav(String name) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// 800 samples at 8000 Hz is 0.1 s.
		int n = 800;
		bytes.write("RIFF".getBytes());
		// RIFF size is 36 + data length = 836.
		le(bytes, 36 + n, 4);
		bytes.write("WAVEfmt ".getBytes());
		// fmt chunk: size 16, PCM 1, mono, 8000 Hz, byte rate 8000 at one byte per sample.
		le(bytes, 16, 4); le(bytes, 1, 2); le(bytes, 1, 2); le(bytes, 8000, 4); le(bytes, 8000, 4);
		le(bytes, 1, 2); le(bytes, 8, 2);
		bytes.write("data".getBytes());
		le(bytes, n, 4);
		// 128 is the silent level for unsigned 8-bit PCM.
		for (int i = 0; i < n; i++) bytes.write(128);
		write(name, bytes.toByteArray());
	}

	static void le(ByteArrayOutputStream out, int v, int n) {
		// Little-endian, low byte first; write keeps the low 8 bits of each shift.
		for (int i = 0; i < n; i++) out.write(v >> (8 * i));
	}

	// ---- scenes: mode, image letters, 7 tables of offsets, then the blocks ----
	static byte[] scene(int mode, String letters, List<List<byte[]>> tables) {
		// Header size: mode and letter-count bytes, one byte per letter, then per table a count
		// byte and 2 bytes per block. For m.n: 4 + 5 + 5 + 1 + 1 + 39 + 1 + 1 = 57, the first
		// block's offset.
		int pos = 2 + letters.length();
		for (List<byte[]> t : tables) pos += 1 + 2 * t.size();
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		head.write(mode);
		head.write(letters.length());
		// Letters are stored 0-based, so 'f' is 5.
		for (int i = 0; i < letters.length(); i++) head.write(letters.charAt(i) - 'a');
		for (List<byte[]> t : tables) {
			// One count byte limits a table to 255 blocks.
			head.write(t.size());
			for (byte[] block : t) {
				// Big-endian 16-bit offsets from the start of the file.
				head.write(pos >> 8);
				head.write(pos);
				body.write(block, 0, block.length);
				pos += block.length;
			}
		}
		// Eight zero bytes close the body.
		body.write(new byte[8], 0, 8);
		byte[] h = head.toByteArray(), b = body.toByteArray();
		byte[] all = new byte[h.length + b.length];
		System.arraycopy(h, 0, all, 0, h.length);
		System.arraycopy(b, 0, all, h.length, b.length);
		// Scenes must stay under 6000 bytes.
		if (all.length >= 6000) throw new IllegalStateException("scene over 6000 bytes");
		return all;
	}

	/** Builds a block from values: plain ints are bytes, values wrapped with s() are shorts. */
	static byte[] block(Object... values) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Object v : values) {
			// int[] values go out as raw bytes, each cut to 8 bits.
			if (v instanceof int[]) {
				for (int x : (int[]) v) out.write(x);
			} else if (v instanceof Short) {
				out.write(((Short) v) >> 8);
				out.write((Short) v);
			} else {
				// Only the low 8 bits are kept, so 255 and -1 write the same byte.
				out.write((Integer) v);
			}
		}
		return out.toByteArray();
	}

	static Short s(int v) {
		return (short) v;
	}

	/** Tile table of one image: count, then (x, y, w, h) shorts and a pad byte each. */
	static byte[] tiles(int[][] rects) {
		List<Object> v = new ArrayList<>();
		// One count byte, then 9 bytes per tile.
		v.add(rects.length);
		for (int[] r : rects) {
			v.add(s(r[0])); v.add(s(r[1])); v.add(s(r[2])); v.add(s(r[3])); v.add(0);
		}
		return block(v.toArray());
	}

	/** Tile group or frame tiles: (image, tile, x, y). */
	static List<Object> tileRefs(int[][] refs) {
		List<Object> v = new ArrayList<>();
		for (int[] r : refs) {
			v.add(r[0]); v.add(r[1]); v.add(s(r[2])); v.add(s(r[3]));
		}
		return v;
	}

	static byte[] group(int[][] refs) {
		List<Object> v = new ArrayList<>();
		v.add(refs.length);
		v.addAll(tileRefs(refs));
		return block(v.toArray());
	}

	/** Sequence: frame count, pad, (first tile, tile count) per frame, then the tiles. */
	static byte[] sequence(int[][][] frames) {
		List<Object> v = new ArrayList<>();
		v.add(frames.length);
		v.add(0);
		// first indexes all the frames' tiles together, e.g. frames of 1 and 2 tiles start at 0
		// and 1.
		int first = 0;
		for (int[][] f : frames) {
			v.add(first); v.add(f.length);
			first += f.length;
		}
		for (int[][] f : frames) v.addAll(tileRefs(f));
		return block(v.toArray());
	}

	// ---- menu scene m.n: the layout index is the screen id ----
	static final int[] MENU = {1, 4, 7, 10, 11, 14, 15};
	/**
	 * Parallel to MENU: the text of each entry.
	 */
	static final int[] MENU_TEXT = {6, 7, 8, 4, 9, 10, 11};
	// fire / left soft action of each entry (255 = none)
	static final int[] MENU_FIRE = {100, 101, 104, 3, 5, NONE, 105};

	static byte[] menuScene() {
		List<List<byte[]>> t = emptyTables();
		t.get(0).add(tiles(new int[][] {{0, 0, 176, 220}}));
		t.get(0).add(tiles(new int[][] {{0, 0, 176, 14}}));
		t.get(1).add(group(new int[][] {{0, 0, 0, 0}}));
		t.get(1).add(group(new int[][] {{1, 0, 0, 0}}));
		// All 19 layouts are written, empty ones included, since the layout index is the screen
		// id.
		for (int id = 0; id < 19; id++) t.get(4).add(layout(id));
		return scene(0, "fg", t);
	}

	static List<List<byte[]>> emptyTables() {
		List<List<byte[]>> t = new ArrayList<>();
		for (int i = 0; i < 7; i++) t.add(new ArrayList<byte[]>());
		return t;
	}

	/** Text record: font, text, x, y, anchor, align (3+ counts y from the bottom, 1/4 centre, 2/5 right), max width, line gap. */
	static Object[] text(int font, int text, int x, int y, int anchor, int align, int maxWidth) {
		// maxWidth is one byte, so it must be 255 or less; the line gap is always 2.
		return new Object[] {font, text, s(x), s(y), anchor, align, maxWidth, 2};
	}

	static byte[] layout(int id) {
		List<Object[]> texts = new ArrayList<>();
		int highlight = -1;
		// Action bytes by key: 0 right, 1 left, 2 up, 3 down, 4 fire, 5 left soft, 6 right soft, 7
		// any key, 8 timed target, 9 frames before it.
		int[] act = {NONE, NONE, NONE, NONE, NONE, NONE, NONE, NONE, NONE, 0};
		int entry = indexOf(MENU, id);
		if (entry >= 0) {
			texts.add(text(0, 23, 0, 20, TOP | HCENTER, 1, 200));
			// The selected entry uses font 1; entries sit 18 pixels apart from y 50, e.g. entry 2
			// at 86.
			for (int i = 0; i < MENU.length; i++) texts.add(text(i == entry ? 1 : 0, MENU_TEXT[i], 0, 50 + 18 * i, TOP | HCENTER, 1, 200));
			// The bar sits 2 pixels above its entry: 48 + 18 * entry.
			highlight = 48 + 18 * entry;
			// The left soft label reads Open (24) on the link entry, Select (12) elsewhere.
			texts.add(text(0, MENU_FIRE[entry] == NONE ? 24 : 12, 2, 2, LEFT | BOTTOM, 3, 200));
			// The first entry has no up action and the last no down action.
			act[2] = entry > 0 ? MENU[entry - 1] : NONE;
			act[3] = entry < MENU.length - 1 ? MENU[entry + 1] : NONE;
			act[4] = MENU_FIRE[entry];
			// the link entry opens WAP_URL through the left soft key (screen 18 turns to 16)
			act[5] = MENU_FIRE[entry] == NONE ? 18 : MENU_FIRE[entry];
		} else if (id == 0) {
			texts.add(text(0, 0, 0, 100, TOP | HCENTER, 1, 200));
			texts.add(text(0, 1, 2, 2, LEFT | BOTTOM, 3, 200));
			texts.add(text(0, 2, 2, 2, RIGHT | BOTTOM, 5, 200));
			// Both soft keys lead to screen 1.
			act[5] = 1;
			act[6] = 1;
		} else if (id == 3) {
			// layout 3: text 5 is the label, 2 and 3 stand for texts 156/157 (sound on/off)
			texts.add(text(0, 5, 0, 100, LEFT, 0, 200));
			texts.add(text(1, 2, 0, 100, LEFT, 0, 200));
			texts.add(text(1, 3, 0, 100, LEFT, 0, 200));
			texts.add(text(0, 4, 0, 20, TOP | HCENTER, 1, 200));
			texts.add(text(0, 16, 0, 30, TOP | HCENTER, 4, 200));
			texts.add(text(0, 19, 2, 2, RIGHT | BOTTOM, 5, 200));
			// Fire's action 3 toggles the sound and stays on screen 3; right soft returns to 10.
			act[4] = 3;
			act[6] = 10;
		} else if (id == 5 || id == 6) {
			texts.add(text(0, 9, 0, 20, TOP | HCENTER, 1, 200));
			texts.add(text(0, id == 5 ? 21 : 22, 5, 50, TOP | LEFT, 0, 166));
			texts.add(text(0, 19, 2, 2, RIGHT | BOTTOM, 5, 200));
			act[id == 5 ? 0 : 1] = id == 5 ? 6 : 5;
			act[4] = 11;
			act[6] = 11;
		} else {
			// message screens: any key goes on
			int[][] msg = {{2, 13, 1}, {8, 14, 7}, {9, 15, 7}, {12, 17, 1}, {13, 15, 4}, {16, 18, 14}, {18, 20, 14}, {17, 23, 1}};
			for (int[] m : msg) {
				if (m[0] == id) {
					texts.add(text(0, m[1], 5, 100, TOP | HCENTER, 1, 166));
					texts.add(text(0, 3, 2, 2, RIGHT | BOTTOM, 5, 200));
					act[7] = m[2];
				}
			}
			if (id == 2) {
				// timed: back to the menu after 20 frames
				act[8] = 1;
				act[9] = 20;
			}
		}
		List<Object> v = new ArrayList<>();
		// Layer count: 2 when the highlight bar is drawn.
		v.add(highlight >= 0 ? 2 : 1);
		v.addAll(java.util.Arrays.asList(new Object[] {0, 0, s(0), s(0), s(0)}));
		if (highlight >= 0) v.addAll(java.util.Arrays.asList(new Object[] {1, 0, s(0), s(0), s(highlight)}));
		v.add(0);
		v.add(texts.size());
		for (Object[] t : texts) v.addAll(java.util.Arrays.asList(t));
		v.add(act);
		return block(v.toArray());
	}

	static int indexOf(int[] a, int v) {
		for (int i = 0; i < a.length; i++) if (a[i] == v) return i;
		return -1;
	}

	// ---- levels a.l..i.l: 400 pixels wide, regions 0..7 every 40 pixels ----
	static final int[] ICON_OFFSETS = {8, 8, 4, 6, 6, 6, 4, 4, 10};

	static byte[] levelScene(int stage) {
		List<List<byte[]>> t = emptyTables();
		int[][] icons = new int[24][];
		// 24 icons of 16 pixels across d.png, which is 384 wide.
		for (int i = 0; i < 24; i++) icons[i] = new int[] {i * 16, 0, 16, 16};
		t.get(0).add(tiles(new int[][] {{0, 0, 100, 170}}));
		t.get(0).add(tiles(new int[][] {{0, 0, 20, 40}}));
		t.get(0).add(tiles(new int[][] {{0, 0, 20, 20}, {20, 0, 20, 20}}));
		t.get(0).add(tiles(icons));
		t.get(0).add(tiles(new int[][] {{0, 0, 176, 56}, {0, 0, 176, 25}}));
		t.get(0).add(tiles(new int[][] {{0, 0, 84, 10}}));
		t.get(0).add(tiles(new int[][] {{0, 0, 84, 40}}));
		// group 0: background, 1: top bar and inventory bar, 2: top border (empty)
		t.get(1).add(group(new int[][] {{0, 0, 0, 0}, {0, 0, 100, 0}, {0, 0, 200, 0}, {0, 0, 300, 0}}));
		t.get(1).add(group(new int[][] {{4, 0, 0, 164}, {4, 1, 0, 0}}));
		t.get(1).add(group(new int[0][]));
		// sequences: 0 closed object, 1 open object; from the stage's icon offset: six hero
		// moves, the card icons (frame = card code, 22 = marker) and the path menu
		int off = ICON_OFFSETS[stage];
		for (int i = 0; i < 18; i++) {
			int[][][] frames;
			if (i >= off && i < off + 6) {
				frames = new int[][][] {{{1, 0, 0, 0}}, {{1, 0, 0, 1}}};
			} else if (i == off + 6) {
				frames = new int[24][][];
				for (int f = 0; f < 24; f++) frames[f] = new int[][] {{3, f, 0, 0}};
			} else if (i == off + 7) {
				frames = new int[16][][];
				// 16 path-menu frames; frame f moves the marker by 10 * (f & 3): 0, 10, 20 or 30.
				for (int f = 0; f < 16; f++) frames[f] = new int[][] {{6, 0, 0, 0}, {5, 0, 0, 10 * (f & 3)}};
			} else {
				// Sequence 1 uses the open tile, every other one the closed tile.
				frames = new int[][][] {{{2, i == 1 ? 1 : 0, 0, 0}}};
			}
			t.get(2).add(sequence(frames));
		}
		// placed objects: (sequence, x, y, visible in slot state 0..9); the gate at region 4
		// shows open in states 1 and up
		List<Object> v = new ArrayList<>();
		// 8 objects: seven closed ones at x = 40k + 5, then the open one (sequence 1) at x 165.
		v.add(8);
		for (int k = 1; k <= 7; k++) {
			int[] vis = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
			// The closed gate at x 165 shows only in state 0; the open object at the same x shows
			// in states 1..9.
			if (k == 4) for (int j = 1; j < 10; j++) vis[j] = 0;
			v.addAll(java.util.Arrays.asList(new Object[] {0, s(40 * k + 5), s(70), vis}));
		}
		v.addAll(java.util.Arrays.asList(new Object[] {1, s(165), s(70), new int[] {0, 1, 1, 1, 1, 1, 1, 1, 1, 1}}));
		t.get(4).add(block(v.toArray()));
		// Level width 400.
		t.get(5).add(block(s(400), s(0)));
		v = new ArrayList<>();
		v.add(8);
		// Regions: x 40k, width 40, height 100, id k.
		for (int k = 0; k < 8; k++) v.addAll(java.util.Arrays.asList(new Object[] {s(40 * k), s(0), 40, 100, k}));
		t.get(6).add(block(v.toArray()));
		// Seven image letters, one per tile table above.
		return scene(1, "abcdegh", t);
	}

	// ---- l.t: count, then 16-byte records ----
	// fields: stage, key (1 right, 2 left, 4 up, 3 down, 0 any), region, sound + 1, effect
	// (0 message, 1 give card, 2 swap card, 3 stage change, 4 move, 5 path menu), card, message /
	// target region / menu index, flag a, flag a value + 1, flag b, flag b value + 1, set slot,
	// slot value (or speed, 100 = restore), slot value during a delay, delay in frames,
	// reward card / target stage. Records of stage -1 never match.
	static byte[] recordTable() {
		// 109 records of 16 bytes after the count byte: 1 + 1744 = 1745 bytes.
		byte[] data = new byte[1 + 109 * 16];
		data[0] = 109;
		// Every record starts at stage -1, so records not set never match.
		for (int i = 0; i < 109; i++) data[1 + i * 16] = -1;
		// stage a: old man, chest, merchant, gate, lever, signpost, exit door
		rec(data, 0, 0, 0, 1, 0, 0, 0, 0);
		rec(data, 1, 0, 0, 1, 2, 0, 1, 1);
		rec(data, 2, 0, 0, 2, 0, 1, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 1);
		rec(data, 3, 0, 0, 2, 0, 1, 0, 3, 0, 0, 0, 0, 0, 0, 0, 0, 5);
		rec(data, 4, 0, 0, 2, 0, 1, 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 3);
		rec(data, 21, 0, 0, 3, 0, 0, 0, 5);
		rec(data, 24, 0, 0, 3, 0, 2, 3, 6, 0, 0, 0, 0, 0, 0, 0, 0, 2);
		rec(data, 5, 0, 0, 4, 0, 3, 2, 0, 0, 0, 0, 0, 0, 2, 1, 10, 1);
		// Lever: message 7 is text 65; slot 1 is shown for 20 frames, then 100 restores the old
		// state.
		rec(data, 6, 0, 0, 5, 0, 0, 0, 7, 0, 0, 0, 0, 0, 100, 1, 20, 0);
		rec(data, 7, 0, 0, 6, 0, 5, 0, 0);
		// the exit door takes the key once the map was bought (flag 24 set)
		rec(data, 107, 0, 0, 7, 0, 2, 1, 0, 24, 2, 0, 0, 0, 0, 0, 0, 0);
		// stage b: way back, falling rocks, dark hole, passage to the start
		rec(data, 8, 1, 0, 1, 0, 3, 0, 4, 0, 0, 0, 0, 0, 2, 0, 0, 0);
		rec(data, 54, 1, 0, 2, 0, 2, 0, 8, 0, 0, 0, 0, 0, 100, 0, 6, 4);
		rec(data, 55, 1, 0, 3, 0, 0, 0, 9);
		rec(data, 56, 1, 0, 3, 0, 0, 0, 10);
		rec(data, 60, 1, 0, 3, 0, 2, 4, 11, 0, 0, 0, 0, 0, 0, 0, 0, 6);
		rec(data, 9, 1, 1, 6, 0, 4, 0, 0);
		// stages c..i: a find, a sight and the way on
		rec(data, 69, 2, 0, 1, 0, 2, 0, 12, 0, 0, 0, 0, 0, 0, 0, 0, 7);
		rec(data, 10, 2, 0, 2, 0, 3, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 3);
		rec(data, 104, 3, 0, 1, 0, 2, 0, 13, 0, 0, 0, 0, 0, 0, 0, 0, 8);
		rec(data, 105, 3, 0, 2, 0, 0, 8, 14);
		rec(data, 11, 3, 0, 3, 0, 3, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 4);
		rec(data, 79, 4, 0, 1, 0, 2, 0, 15, 0, 0, 0, 0, 0, 0, 0, 0, 9);
		rec(data, 39, 4, 0, 2, 0, 0, 0, 16);
		rec(data, 12, 4, 0, 3, 0, 1, 0, 17, 0, 0, 0, 0, 0, 0, 0, 0, 10);
		rec(data, 14, 4, 0, 4, 0, 0, 0, 18);
		rec(data, 13, 4, 0, 5, 0, 3, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 5);
		rec(data, 83, 5, 0, 1, 0, 2, 0, 19, 0, 0, 0, 0, 0, 0, 0, 0, 11);
		rec(data, 84, 5, 0, 2, 0, 0, 0, 20);
		rec(data, 15, 5, 0, 3, 0, 3, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 6);
		rec(data, 63, 6, 0, 1, 0, 1, 0, 21, 0, 0, 0, 0, 0, 0, 0, 0, 12);
		rec(data, 53, 6, 0, 2, 0, 0, 0, 22);
		rec(data, 65, 6, 0, 3, 0, 0, 0, 23);
		rec(data, 16, 6, 0, 4, 0, 3, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 7);
		rec(data, 93, 7, 0, 1, 0, 1, 0, 24, 0, 0, 0, 0, 0, 0, 0, 0, 19);
		rec(data, 52, 7, 0, 2, 0, 0, 0, 25);
		rec(data, 48, 7, 0, 3, 0, 0, 0, 26);
		// the gate to stage i keeps the torn ticket (card 19)
		rec(data, 94, 7, 0, 4, 0, 3, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 8);
		rec(data, 99, 8, 0, 1, 0, 1, 0, 27, 0, 0, 0, 0, 0, 0, 0, 0, 14);
		rec(data, 95, 8, 0, 2, 0, 0, 0, 28);
		rec(data, 17, 8, 0, 3, 0, 3, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0);
		return data;
	}

	static void rec(byte[] data, int index, int... fields) {
		// Fields not given stay 0; the byte cast keeps 255 as -1 in Java.
		for (int i = 0; i < fields.length; i++) data[1 + index * 16 + i] = (byte) fields[i];
	}

	static void write(String name, byte[] data) throws IOException {
		FileOutputStream out = new FileOutputStream(OUT + name);
		out.write(data);
		out.close();
	}
}
