package com.brivofen.yintuan;

public final class BuildConfig {
	public static final boolean DEBUG = true;//true进入调试模式，在逻辑中皆可用BuildConfig.DEBUG来判断是否调试，
}
