/**
  ******************************************************************************
  * @file    stm32f4xx_hal_conf.h
  * @brief   HAL configuration file.
  ******************************************************************************
<#include "license.tmp" ignore_missing=true>
  ******************************************************************************
  */
#ifndef __STM32F4XX_HAL_CONF_H
#define __STM32F4XX_HAL_CONF_H

/* Module Selection: the modules used by the project */
#define HAL_MODULE_ENABLED
<#assign mods = []>
<#list modules + ["CORTEX", "RCC", "FLASH", "PWR"] as m>
<#if !mods?seq_contains(m)>
<#assign mods = mods + [m]>
#define HAL_${m}_MODULE_ENABLED
</#if>
</#list>

/* Oscillator values */
#define HSE_VALUE    ${hse_value!"8000000"}U
#define HSI_VALUE    ${hsi_value!"16000000"}U
#define LSE_VALUE    ${lse_value!"32768"}U
#define LSI_VALUE    ${lsi_value!"32000"}U
#define VDD_VALUE    ${vdd_value!"3300"}U
#define TICK_INT_PRIORITY  ${TICK_INT_PRIORITY!"0"}U

/* Register callbacks */
<#list mods as m>
#define USE_HAL_${m}_REGISTER_CALLBACKS  0U
</#list>

#endif /* __STM32F4XX_HAL_CONF_H */
