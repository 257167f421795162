package com.calridor.express.tools;

import com.calridor.expresshl.R;

/**
 * One-step fix: levels stretched per channel, which corrects contrast and colour balance at once.
 */
public class AutoFixTool extends AutoContrastTool {

	public AutoFixTool() {
		super("autofix", R.layout.autofix, true);
	}
}
