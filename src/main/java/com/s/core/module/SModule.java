/*
 * Routes events from a plugin back to a host listener, and lets the host look up and call plugin
 * methods by name through reflection. Each subclass supplies a category through getTag(), which
 * picks the plugin from SPluginManager. Events that arrive before a listener is set are queued in
 * callBackCaches and replayed in arrival order once setListener gets a non-null listener. Every
 * reflection error is printed and swallowed, so callers see only a false or null result, or a call
 * that did nothing.
 */
package com.s.core.module;

import com.heitao.framework.SpadeSDKListener;
import com.s.core.entity.SCallBackCache;
import com.s.core.plugin.SPlugin;
import com.s.core.plugin.SPluginManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * 模块定义
 * 
 */
public abstract class SModule {
	/** 平台模块 */
	public static final int MODULE_PLATFORM = 0;
	/** 分享模块 */
	public static final int MODULE_SHARE = 1;
	/** 分析模块 */
	public static final int MODULE_TRACK = 2;
	/** 广告模块 */
	public static final int MODULE_ADS = 3;

	/** 事件监听器 */
	private SpadeSDKListener listenner;

	/** 单次事件缓存 */
	private List<SCallBackCache> callBackCaches = new ArrayList<SCallBackCache>();

	/**
	 * 设置监听器
	 * 
	 * @param listener
	 */
	public void setListener(SpadeSDKListener listener) {
		this.listenner = listener;

		// A null listener does not clear the queue, so queued events wait for the next non-null
		// listener.
		if (listenner != null) {
			runCallBackCaches();
		}
	}

	/**
	 * 执行缓存事件
	 */
	private void runCallBackCaches() {
		if (callBackCaches != null && callBackCaches.size() > 0) {
			for (SCallBackCache caches : callBackCaches) {
				listenner.onCallBack(caches.action, caches.result);
			}

			// Clearing after the replay means each queued event is delivered only once.
			callBackCaches.clear();
		}
	}

	/**
	 * 回调，供插件内部调用
	 * 
	 * @param $action
	 * @param $result
	 */
	public void _callback(int $action, Map<String, String> $result) {
		// 事件缓存，当监听器没有被设置时，就把事件进行缓存
		if (listenner == null) {
			callBackCaches.add(new SCallBackCache($action, $result));
		} else {
			// Flushing the queue first keeps queued events ahead of the new one, so the listener
			// sees events in the order they arrived.
			runCallBackCaches();
			listenner.onCallBack($action, $result);
		}
	}

	/**
	 * 根据模块分配预设Tag
	 * 
	 * @return
	 */
	private int getPluginTag() {
		// Categories 0 to 3 map to the same plugin tags; any other getTag() value gives -1.
		int pluginMod = -1;
		// 插件Tag与模块分类取值一致
		switch (getTag()) {
		case MODULE_PLATFORM:
			pluginMod = 0;
			break;
		case MODULE_SHARE:
			pluginMod = 1;
			break;
		case MODULE_TRACK:
			pluginMod = 2;
			break;
		case MODULE_ADS:
			pluginMod = 3;
			break;
		}
		return pluginMod;
	}

	/**
	 * 申明当前模块的插件功能是否存在
	 * 
	 * @param $funName
	 * @return
	 */
	public boolean isFunctionSupported(String $funName) {
		SPlugin plugin = SPluginManager.getInstance().getPluginByTag(getPluginTag());
		if (plugin != null) {
			try {
				// getMethod looks only for a public method with no parameters, so an overload that
				// takes arguments still makes this false.
				return plugin.getClass().getMethod($funName, new Class<?>[] {}) != null;
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

	/**
	 * 申明当前模块的插件功能,重名方法使用参数区分
	 * 
	 * @param $funName
	 * @param parameterTypes
	 * @return
	 */
	public boolean isFunctionSupported(String $funName, Class<?>... parameterTypes) {
		return getMethod($funName, parameterTypes) != null ? true : false;
	}

	/**
	 * 直接调用当前模块的插件功能
	 * 
	 * @param $funName
	 */
	public void callFunction(String $funName) {
		// Both the lookup and the call use the no-argument signature.
		if (isFunctionSupported($funName)) {
			SPlugin plugin = SPluginManager.getInstance().getPluginByTag(getPluginTag());
			if (plugin != null) {
				try {
					plugin.getClass().getMethod($funName, new Class<?>[] {}).invoke(plugin);
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 获取当前模块的插件指定方法<br>
	 * <br>
	 * 
	 * @param $funName
	 *            - 方法名
	 * @param parameterTypes
	 *            - 方法参数表，如果没有参数，请保持空缺，例如：(boolean.class, String.class, int.class)
	 */
	public Method getMethod(String $funName, Class<?>... parameterTypes) {
		SPlugin plugin = SPluginManager.getInstance().getPluginByTag(getPluginTag());
		Method tmp = null;
		if (plugin != null) {
			try {
				// Returns null rather than throwing when there is no plugin or no matching public
				// method.
				tmp = plugin.getClass().getMethod($funName, parameterTypes);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		return tmp;
	}

	/**
	 * 动态调用Method
	 * 
	 * @param func
	 * @param params
	 */
	public void callFunction(Method func, Object... params) {
		if (func != null) {
			SPlugin plugin = SPluginManager.getInstance().getPluginByTag(getPluginTag());
			try {
				// A failure inside the plugin method arrives as InvocationTargetException and is
				// only printed.
				func.invoke(plugin, params);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 模块分类
	 * 
	 * @return
	 */
	protected abstract int getTag();

}
