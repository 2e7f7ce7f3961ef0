package app.ad.reward;

/**
 * 激励广告参数类
 *
 */
public class RewardAdParams {
}
