/*
 * Requests a result for each of two URLs through a_2.b and hands both to one OnPairLoadedListener,
 * either in parallel (loadPair) or one after another (loadPairSequential).
 */
package happy.ui.animation.utils;

import android.content.Context;

import happy.util.LogUtil;

/**
 * 描述：加载一对图片
 */
public class ImagePairLoader {

    /**
     * Not used by loadPair; each loadPair call keeps the first result in its own slot, so
     * overlapping calls stay apart.
     */
    private static String lastResult;

    public interface OnPairLoadedListener{
        void onPairLoaded(String url1, String url2);
    }

    //同时加载，两个都返回后回调
    public static void loadPair(Context context, String url1, String url2, OnPairLoadedListener listener){
        // One-slot array shared by both callbacks: the first to answer stores its result and the
        // second fires the listener. Either way the arguments come out as (url1 result, url2
        // result). For example, if url2 answers first, its result waits in the slot and the url1
        // callback passes (its own, slot).
        final String[] pairResult = new String[1];
        com.facebook.fresco.a.a_2.b(context, url1, new com.facebook.fresco.a.d.a_2(context) {
            @Override
            public void a(String dataSource) {
                if (pairResult[0] == null) {
                    pairResult[0] = dataSource;
                }else {
                    if (listener != null) {
                        listener.onPairLoaded(dataSource, pairResult[0]);
                    }
                }
            }
        });
        com.facebook.fresco.a.a_2.b(context, url2, new com.facebook.fresco.a.d.a_2(context) {
            @Override
            public void a(String dataSource) {
                if (pairResult[0] == null) {
                    pairResult[0] = dataSource;
                } else {
                    if (listener != null) {

                        listener.onPairLoaded(pairResult[0], dataSource);

                    }
                }
            }
        });
    }
    //依次加载
    public static void loadPairSequential(Context context, String url1, String url2, OnPairLoadedListener listener) {
        com.facebook.fresco.a.a_2.b(context, url1, new com.facebook.fresco.a.d.a_2(context) {
            @Override
            public void a(String dataSource1) {
                // The url2 request is made only after the url1 callback has answered, so the two
                // are never in flight together and the listener gets them in URL order.
                com.facebook.fresco.a.a_2.b(context, url2, new com.facebook.fresco.a.d.a_2(context) {
                    @Override
                    public void a(String dataSource2) {
                        if (listener != null) {
                            listener.onPairLoaded(dataSource1, dataSource2);
                            LogUtil.e("KAI", "DOWNLOAD back" + dataSource1 + "\n" + dataSource2);
                        }
                    }
                });
            }
        });
    }
}
