/**
  ******************************************************************************
  * @file    stm32mp1xx_hal_conf.h
  * @brief   HAL configuration file.
  ******************************************************************************
<#include "license.tmp" ignore_missing=true>
  ******************************************************************************
  */
#ifndef __STM32MP1XX_HAL_CONF_H
#define __STM32MP1XX_HAL_CONF_H

/* Module Selection: the modules used by the project */
#define HAL_MODULE_ENABLED
<#assign enabled = []>
<#list ["ADC", "DMA", "EXTI", "GPIO", "HSEM", "I2C", "IPCC", "PWR", "RCC", "SPI", "TIM", "UART", "USART", "CORTEX"] as m>
<#if modules?seq_contains(m) || ["CORTEX", "RCC", "FLASH", "PWR", "GPIO", "DMA", "EXTI"]?seq_contains(m)>
#define HAL_${m}_MODULE_ENABLED
<#assign enabled = enabled + [m]>
<#else>
/* #define HAL_${m}_MODULE_ENABLED */
</#if>
</#list>

/* Oscillator values */
#define HSE_VALUE    ${(hse_value!"")?has_content?then(hse_value!"", "8000000")}U
#define HSI_VALUE    ${(hsi_value!"")?has_content?then(hsi_value!"", "16000000")}U
#define LSE_VALUE    ${(lse_value!"")?has_content?then(lse_value!"", "32768")}U
#define LSI_VALUE    ${(lsi_value!"")?has_content?then(lsi_value!"", "32000")}U
#define VDD_VALUE    ${(vdd_value!"")?has_content?then(vdd_value!"", "3300")}U
#define TICK_INT_PRIORITY  ${(TICK_INT_PRIORITY!"")?has_content?then(TICK_INT_PRIORITY!"", "0")}U

/* Register callbacks */
<#list enabled as m>
#define USE_HAL_${m}_REGISTER_CALLBACKS  0U
</#list>

#endif /* __STM32MP1XX_HAL_CONF_H */
