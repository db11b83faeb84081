package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import kr.lorletec.cbsmsfree.CallLogActivity;
import kr.lorletec.cbsmsfree.ConfigActivity;
import kr.lorletec.cbsmsfree.ConfigActivity1;
import kr.lorletec.cbsmsfree.ConfigActivity3;
import kr.lorletec.cbsmsfree.ConfigActivity4;
import kr.lorletec.cbsmsfree.ConfigActivity5;
import kr.lorletec.cbsmsfree.GuideActivity;
import kr.lorletec.cbsmsfree.ListMessageActivity;
import kr.lorletec.cbsmsfree.MainActivity;
import kr.lorletec.cbsmsfree.MessageSendActivity;
import kr.lorletec.cbsmsfree.MessageSendLogActivity;
import kr.lorletec.cbsmsfree.NoticeActivity;
import kr.lorletec.cbsmsfree.SendLogActivity;
import kr.lorletec.cbsmsfree.SubscribeActivity;

/**
 * The main screen's views. The code picks the screen; a menu item's icon and label open the same one.
 */
public final class MenuClickListener implements View.OnClickListener {
    public final int code;
    public final MainActivity activity;

    public MenuClickListener(MainActivity activity, int code) {
        this.code = code;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Context appContext = activity.getApplicationContext();
        switch (code) {
            case 0: // 메뉴 1: 발신/수신 콜백문자
            case 2:
                activity.startActivity(new Intent(appContext, ConfigActivity1.class));
                break;
            case 1: // 사용 가이드
                activity.startActivity(new Intent(appContext, GuideActivity.class));
                break;
            case 3: // 누적 발송 건수
                openSendLog("all");
                break;
            case 4: // 금일 발송 건수
                openSendLog("today");
                break;
            case 5: // 월 발송 건수
                openSendLog("month");
                break;
            case 6: // 단체문자 발송 내역
                activity.startActivity(new Intent(appContext, MessageSendLogActivity.class));
                break;
            case 7: // 구독 상태 문구
                activity.startActivity(new Intent(appContext, SubscribeActivity.class));
                break;
            case 8: // 메뉴 2: 부재중 콜백문자
            case 9:
                activity.startActivity(new Intent(appContext, ConfigActivity3.class));
                break;
            case 11: // 메뉴 3: 디지털명함
            case 12:
                activity.startActivity(new Intent(appContext, ConfigActivity4.class));
                break;
            case 13: // 메뉴 4: 스팸차단
            case 14:
                activity.startActivity(new Intent(appContext, ConfigActivity5.class));
                break;
            case 15: // 메뉴 5: 문자보관함
            case 16:
                if (SmsStats.subscribed) {
                    activity.startActivity(new Intent(appContext, ListMessageActivity.class));
                } else {
                    Toast.makeText(appContext, "구독 후에 사용할 수 있습니다.", Toast.LENGTH_SHORT).show();
                }
                break;
            case 10: // 메뉴 6: 최근통화
            case 17:
                activity.startActivity(new Intent(appContext, CallLogActivity.class));
                break;
            case 18: // 알림(공지사항)
                activity.startActivity(new Intent(appContext, NoticeActivity.class));
                break;
            case 20: // 단체문자 보내기
            case 21:
                activity.startActivity(new Intent(appContext, MessageSendActivity.class));
                break;
            default: // 19, 22: 환경설정
                activity.startActivity(new Intent(appContext, ConfigActivity.class));
                break;
        }
    }

    private void openSendLog(String gubun) {
        Intent intent = new Intent(activity.getApplicationContext(), SendLogActivity.class);
        intent.putExtra("gubun", gubun);
        activity.startActivity(intent);
    }
}
