// Stand-in for the 4399 operate SDK (not available): a recharge order, only passed to the recharge listener.
package cn.m4399.recharge;

public class RechargeOrder {
}
