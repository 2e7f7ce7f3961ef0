/*
 * Overlay that shows the privacy notice with clickable policy links and an agree and a disagree
 * button. The constructor inflates the layout, turns the HTML notice into spans through
 * setTextLink, and wires both buttons. Either button reports its choice to the stored
 * AgreementCallback, if one is set, and then asks LoadViewManager to remove the view from the
 * window.
 */
package com.drarotia.game.loadview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drarotia.game.R;

public class AgreementView extends FrameLayout {
    static String TAG = "AgreementView";
    /**
     * Set by LoadViewManager.showAgreementView before each display; if it stays null, a button
     * press only hides the view.
     */
    AgreementCallback mCallback = null;

    public void setCallback(AgreementCallback _cb) {
        mCallback = _cb;
    }

    AgreementView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.bbg_view_agreement, this);

        TextView textView = findViewById(R.id.agreementText);
        // Needed for the ClickableSpans from setTextLink to receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // The text is HTML: br tags make the line breaks and the two anchors become tappable
        // links, while the literal newlines are ignored by the HTML parser.
        SpannableStringBuilder spannableStringBuilder = setTextLink(context,
                "本隐私政策将向您说明:<br/>\n" +
                        "    1、为了让您能够正常使用本APP相关功能，我们将向你申请以下权限：存储空间、电话权限和地理位置等权限，您有权拒绝或者撤回授权；<br/>\n" +
                        "    2、未经您同意，我们不会从第三方获取，共享或者对外提供您的信息；<br/>\n" +
                        "    3、我们会采取安全防护措施来保护您的隐私。<br/><br/>\n" +
                        "    您可以查看完整版<a href='https://web.example/page/help/privacy'>《隐私政策》</a>和<a href='https://web.example/page/help/protocol'>《用户服务协议》</a>");
        textView.setText(spannableStringBuilder);
        Button btn_agree = findViewById(R.id.btn_agree);
        btn_agree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallback != null) {
                    // The result is delivered before the view is removed.
                    mCallback.onResult(true);
                }
                LoadViewManager.hideAgreementView(context);
            }
        });
        TextView btn_disagree = findViewById(R.id.btn_disagree);
        btn_disagree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallback != null) {
                    mCallback.onResult(false);
                }
                LoadViewManager.hideAgreementView(context);
            }
        });

    }


    /**
     * Returns the parsed HTML with each URLSpan replaced by a ClickableSpan that opens its URL
     * through an ACTION_VIEW intent started from the given context.
     */
    public SpannableStringBuilder setTextLink(final Context context, String content) {
        if (!TextUtils.isEmpty(content)) {
            Spanned spanned;
            // The flag-taking fromHtml exists only from API 24; older devices use the one-argument
            // form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spanned = Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT);
            } else {
                spanned = Html.fromHtml(content);
            }
            if (spanned instanceof SpannableStringBuilder) {
                SpannableStringBuilder spannableStringBuilder = (SpannableStringBuilder) spanned;
                int end = spannableStringBuilder.length();
                /*取出所有UrlSpan*/
                Object[] objects = spannableStringBuilder.getSpans(0, end, URLSpan.class);

                if (objects != null && objects.length != 0) {
                    for (Object object : objects) {
                        // The span's bounds are read before removal, since a removed span has no
                        // position.
                        int spanStart = spannableStringBuilder.getSpanStart(object);
                        int spanEnd = spannableStringBuilder.getSpanEnd(object);
                        if (object instanceof URLSpan) {
                            final String urlStr = ((URLSpan) object).getURL();
                            spannableStringBuilder.removeSpan(object);
                            spannableStringBuilder.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    Uri uri = Uri.parse(urlStr);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    context.startActivity(intent);
                                }
                            }, spanStart, spanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                }

                return spannableStringBuilder;
            }
        }

        // Reached for empty content or when the parser returns another Spanned type; the text is
        // then wrapped unparsed, so any tags show as plain text.
        return new SpannableStringBuilder(content);

    }


}
