// Stand-in for the 4399 operate SDK (not available): its configuration builder; the values are accepted and not used.
package cn.m4399.operate;

import android.content.Context;

public class OperateCenterConfig {

	private OperateCenterConfig() {
	}

	public static class Builder {

		public Builder(Context context) {
		}

		public Builder setDebugEnabled(boolean enabled) {
			return this;
		}

		public Builder setOrientation(int orientation) {
			return this;
		}

		public Builder setSupportExcess(boolean support) {
			return this;
		}

		public Builder setGameKey(String gameKey) {
			return this;
		}

		public Builder setGameName(String gameName) {
			return this;
		}

		public OperateCenterConfig build() {
			return new OperateCenterConfig();
		}
	}
}
