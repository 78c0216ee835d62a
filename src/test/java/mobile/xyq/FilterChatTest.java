package mobile.xyq;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;

import org.cocos2dx.lib.FilterChat;
import org.junit.Test;

/** The chat filter's rules, from the assets or from the data directory. */
public class FilterChatTest extends GameTestBase {

	private void rules(String file, String text) throws Exception {
		File f = new File(activity.getFilesDir(), "res/" + file);
		f.getParentFile().mkdirs();
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
	}

	@Test
	public void filterChatWithTheShippedRules() {
		start();
		assertEquals("", FilterChat.tofilter("get cheat codes here"));
		assertEquals("you *", FilterChat.tofilter("you badword"));
		assertEquals("hello there", FilterChat.tofilter("hello there"));
	}

	@Test
	public void dataDirectoryRulesTakePrecedence() throws Exception {
		start();
		rules("forbid_re.txt", "abcde\nforbidden\n");
		rules("replace_re.txt", "(?i)abc\\d\n(?i)\\*x+\nrude\\w*\n");
		// the asset's forbid rule is gone, a line of five characters is skipped
		assertEquals("cheat codes abcde", FilterChat.tofilter("cheat codes abcde"));
		// forbid rules come before replace rules
		assertEquals("", FilterChat.tofilter("forbidden rudeness"));
		// replace rules apply in file order, each on what the one before left
		assertEquals("* and *", FilterChat.tofilter("abc1xx and rudeness"));
		// the other files still come from the assets
		assertEquals("", FilterChat.tofilter("sell gold"));
	}
}
